/*
 * Wraps one Apache DefaultHttpClient per instance: getClient makes a fresh wrapper, execute sends
 * requests through that client, and close shuts down its connection manager. isNetworkAvailable
 * separately reports whether the device has an active, connected network.
 */
package com.daldevex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldevex.pathtrak.mobile.elements.Server;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One HTTP client per request to a server; each request's own params (such as redirect handling)
 * apply as set.
 */
public class PathtrakHttpClient {
	private DefaultHttpClient client = new DefaultHttpClient();

	public static PathtrakHttpClient getClient(Server server) {
		return new PathtrakHttpClient();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/**
	 * Shutting down the connection manager releases the client's connections, so a wrapper serves
	 * requests only until this call.
	 */
	public void close() {
		client.getConnectionManager().shutdown();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

/*
 * Runs the two-step mobile initialization against one server with HTTP GET requests that ask for
 * JSON. initMobile opens a client, calls initMobile1 to send the client API version and receive a
 * response carrying a nonce, then calls initMobile2 to send the server's user and password hidden
 * with that nonce, closing the client in a finally block. Each step treats a non-200 status or a
 * body that parses to null as IOException, and a nonzero status field in the JSON as
 * MobileInitException.
 */
package com.daldevex.pathtrak.mobile.rest.service;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.utils.PathtrakHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class MobileInitRestHandler {
	private static final String TAG = "MobileInitHandler";
	private Server server;

	public MobileInitRestHandler(Server server) {
		this.server = server;		
	}
	
	public MobileInitResponse initMobile() throws MobileInitException, IOException {
		PathtrakHttpClient httpClient = PathtrakHttpClient.getClient(server);
		try {
			MobileInitResponse mobileInitResponse = initMobile1(httpClient);
			// initMobile2 needs the nonce from step one, so the order is fixed; its own response
			// is only checked, and the step-one response is what the caller receives.
			initMobile2(httpClient, mobileInitResponse.getNonce());
			return mobileInitResponse;
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
	}
	
	public MobileInitResponse initMobile1(PathtrakHttpClient httpClient) throws MobileInitException, IOException {
		MobileInitRequest mobileInitRequest = new MobileInitRequest();
		Uri.Builder uri = server.getUri();
		// Encoded paths keep their slashes, giving services/mobile/init1 after the server's base
		// URI, followed by the clientapiversion parameter.
		uri.appendEncodedPath(RestPaths.BASE_URL);
		uri.appendEncodedPath(RestPaths.INIT_URL1);
		uri = mobileInitRequest.setQueryUri(uri.build());
		HttpGet request = new HttpGet(uri.toString());
		request.addHeader("accept", "application/json");
	    HttpResponse response = httpClient.execute(request);
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		if(statusCode != HttpStatus.SC_OK){
			Log.e(TAG, "initMobile1 response error: " + statusCode);
			// The status code becomes the message, e.g. a 401 reply throws IOException("401").
			throw new IOException(Integer.toString(statusCode));
		}
		String responseString = EntityUtils.toString(response.getEntity());
		Log.d(TAG, "initMobile1 response: " + responseString);
		Gson gson = new Gson();
		MobileInitResponse mobileInitResponse = gson.fromJson(responseString, MobileInitResponse.class);
		// Gson returns null for an empty body.
		if (mobileInitResponse == null) {
			throw new IOException("initMobile1 empty response");
		}
		// A nonzero status maps through MobileInitError, e.g. 2 gives USER_NOT_VALID.
		if (mobileInitResponse.getStatus() != 0) {
			throw new MobileInitException(mobileInitResponse.getStatus());
		}
		return mobileInitResponse;
	}

	public MobileAuthenticationResponse initMobile2(PathtrakHttpClient httpClient, String nonce) throws MobileInitException, IOException {
		MobileAuthenticationRequest mobileAuthenticationRequest = new MobileAuthenticationRequest();
		mobileAuthenticationRequest.setUser(server.getUser(), nonce);
		mobileAuthenticationRequest.setPassword(server.getPassword(), nonce);
		Uri.Builder uri = server.getUri();
		uri.appendEncodedPath(RestPaths.BASE_URL);
		uri.appendEncodedPath(RestPaths.INIT_URL2);
		uri = mobileAuthenticationRequest.setQueryUri(uri.build());
		HttpGet request = new HttpGet(uri.toString());
		request.addHeader("accept", "application/json");
		HttpResponse response = httpClient.execute(request);
	  	StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		if(statusCode != HttpStatus.SC_OK){
			Log.e(TAG, "initMobile2 response error: " + statusCode);
			throw new IOException(Integer.toString(statusCode));
		}
		String responseString = EntityUtils.toString(response.getEntity());
		Gson gson = new Gson();
		MobileAuthenticationResponse mobileAuthenticationResponse = gson.fromJson(responseString, MobileAuthenticationResponse.class);
		if (mobileAuthenticationResponse == null) {
			throw new IOException("initMobile2 empty response");
		}
		if (mobileAuthenticationResponse.getStatus() != 0) {
			// Same mapping as step one, e.g. status 4 gives USER_NO_PERMISSION.
			throw new MobileInitException(mobileAuthenticationResponse.getStatus());
		}
		return mobileAuthenticationResponse;
	}	
}

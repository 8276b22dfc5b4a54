/*
 * Sends broadcast-state requests to a server and parses the JSON reply. The constructor appends
 * the REST base and broadcast paths to the server's URI builder. requestState picks the HTTP
 * method from the request's state: 0 sends a GET with only the element id, and any other value
 * sends a POST whose element id and state travel as query parameters. Both branches then share one
 * check, where a non-200 status or an empty body becomes an IOException. A client is obtained for
 * each call and closed in finally.
 */
package com.daldevex.pathtrak.mobile.rest.service.broadcast;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.rest.service.RestPaths;
import com.daldevex.utils.PathtrakHttpClient;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class BroadcastServiceRestHandler
{

	private final static String TAG = "BroadcastServiceRestHandler";

	private Server server;
	private Uri.Builder baseUrl;

	/**
	 * Creates an BroadcastHandler used for the BroadcastService
	 * 
	 * @param server
	 */
	public BroadcastServiceRestHandler(Server server)
	{
		try
		{
			// Prepare the base URI
			this.server = server;
			// The paths are appended to the builder returned by the server.
			this.baseUrl = server.getUri();
			this.baseUrl.appendEncodedPath(RestPaths.BASE_URL).appendEncodedPath(RestPaths.BROADCAST_URL);
		} catch (Exception e)
		{
			Log.e(TAG, "Cannot start BroadcastServiceRestHandler");
		}
	}

	public BroadcastStateResponse requestState(BroadcastStateRequest broadcastStateRequest) throws IOException {
		PathtrakHttpClient httpClient = null;
		BroadcastStateResponse broadcastStateResponse;

		try {
			httpClient = PathtrakHttpClient.getClient(this.server);
			HttpResponse response;
			
			// State 0 means read the current state. Every other value, negative ones included, is
			// sent as a change.
			if(broadcastStateRequest.getState() == 0){
				Uri.Builder httpUri = broadcastStateRequest.setQueryUri(this.baseUrl.build());
				Log.e(TAG, "broadcast get: "+httpUri+", "+broadcastStateRequest.getElementId()+", "+broadcastStateRequest.getState());
				HttpGet httpGet = new HttpGet(httpUri.toString());
				httpGet.addHeader("accept","application/json");
				response = httpClient.execute(httpGet);
			}
			else{
				// The POST has no body; both values travel in the query string that setPostUri
				// builds.
				Uri.Builder httpUri = broadcastStateRequest.setPostUri(this.baseUrl.build());
				HttpPost httpPost = new HttpPost(httpUri.toString());
				Log.e(TAG, "broadcast post: "+httpUri+", "+broadcastStateRequest.getElementId()+", "+broadcastStateRequest.getState());
				httpPost.addHeader("accept","application/json");
				response = httpClient.execute(httpPost);
				
			}
			
			// The status check and parsing below are shared by GET and POST.
			StatusLine httpStatus = response.getStatusLine();
			if(httpStatus.getStatusCode() != HttpStatus.SC_OK){
				// As an IOException, this reaches the task as CANNOT_CONNECT_TO_SERVER.
				throw new FileNotFoundException();
			}
			

			String json = EntityUtils.toString(response.getEntity());
			Log.e(TAG, "Broadcast Response: "+json);
			Gson gson = new Gson();
			// An empty body parses to null, which is raised like a failed request.
			broadcastStateResponse = gson.fromJson(json, BroadcastStateResponse.class);
			if (broadcastStateResponse == null) {
				throw new IOException("Broadcast empty response");
			}
			

			
		} finally {
			// Runs on success and on every exception, so the client is closed either way.
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return broadcastStateResponse;

	}
}

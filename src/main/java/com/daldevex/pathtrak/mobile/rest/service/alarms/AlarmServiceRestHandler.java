/*
 * Fetches alarms from a server over HTTP and parses the JSON reply. The constructor appends the
 * REST base and alarm paths to the server's URI builder. getAlarms adds the request's query, sends
 * a GET asking for JSON, and turns a non-200 status or an empty body into an IOException, so
 * callers deal with a single failure type. A client is obtained for each call and closed
 * afterwards.
 */
package com.daldevex.pathtrak.mobile.rest.service.alarms;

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
import org.apache.http.util.EntityUtils;

public class AlarmServiceRestHandler
{

	private final static String TAG = "AlarmServiceRestHandler";

	private Server server;
	private Uri.Builder baseUrl;

	/**
	 * Creates an AlarmHandler used for the AlarmService
	 * 
	 * @param server
	 */
	public AlarmServiceRestHandler(Server server)
	{
		try
		{
			// Prepare the base URI
			this.server = server;
			// The paths below are appended to the server's own builder.
			this.baseUrl = server.getUri();
			this.baseUrl.appendEncodedPath(RestPaths.BASE_URL).appendEncodedPath(RestPaths.ALARMS_URL);
		} catch (Exception e)
		{
			Log.e(TAG, "Cannot start AlarmServiceRestHandler");
		}
	}
	
	public AlarmResponse getAlarms(AlarmRequest alarmRequest) throws IOException {
		PathtrakHttpClient httpClient = null;
		AlarmResponse alarmResponse;

		try {
			httpClient = PathtrakHttpClient.getClient(this.server);
			// build() takes a snapshot and setQueryUri starts a new builder from it, so baseUrl
			// keeps no query and repeated calls don't stack parameters.
			Uri.Builder httpUri = alarmRequest.setQueryUri(this.baseUrl.build());
			HttpGet httpGet = new HttpGet(httpUri.toString());
			httpGet.addHeader("accept","application/json");
			
			HttpResponse response = httpClient.execute(httpGet);
			StatusLine httpStatus = response.getStatusLine();
			// FileNotFoundException is an IOException, so a rejected request reaches the task as
			// CANNOT_CONNECT_TO_SERVER.
			if(httpStatus.getStatusCode() != HttpStatus.SC_OK){
				throw new FileNotFoundException();
			}
			

			String json = EntityUtils.toString(response.getEntity());
			Log.d(TAG, "Alarm Response: "+json);
			Gson gson = new Gson();
			// Gson returns null for an empty body, which is raised like a failed request.
			alarmResponse = gson.fromJson(json, AlarmResponse.class);
			if (alarmResponse == null) {
				throw new IOException("Alarm empty response");
			}
			

			
		} finally {
			// Runs on success and on every exception, so the client is closed either way.
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return alarmResponse;

	}
}

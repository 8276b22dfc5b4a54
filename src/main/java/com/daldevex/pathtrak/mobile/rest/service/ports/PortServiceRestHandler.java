/*
 * Fetches a server's ports over HTTP. The constructor appends the REST base path and the ports
 * path to the server's URI builder. getPorts then adds the request's query parameters, sends a GET
 * that accepts JSON, and has Gson parse the body into a PortResponse. Any status other than 200 is
 * thrown as FileNotFoundException, which is an IOException. The HTTP client is closed whether the
 * call succeeds or fails.
 */
package com.daldevex.pathtrak.mobile.rest.service.ports;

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

/**
 * Creates a rest call to get the ports
 * from the server.
 *
 */
public class PortServiceRestHandler {

	private static final String TAG = "PortServiceRestHandler";
	
	private Server server;
	private Uri.Builder baseUrl;
	
	public PortServiceRestHandler(Server server) {
		
		try {

			this.server = server;
			// The ports path is appended to the builder that server.getUri() returns.
		    baseUrl = server.getUri();
		    // Exceptions here are logged and not rethrown, so the constructor does not fail on
		    // them.
		    baseUrl.appendEncodedPath(RestPaths.BASE_URL).appendEncodedPath(RestPaths.PORTS_URL);
		} catch (Exception e) {
			Log.e(TAG, "Cannot start PortServiceRestHandler");
		}

	}
		
	/**
	 * Retrieves ports from the server based on the request
	 * @return PortResponse from the server 
	 */
	public PortResponse getPorts(PortRequest portRequest) throws IOException {
		PathtrakHttpClient httpClient = null;
		try {

			httpClient = PathtrakHttpClient.getClient(server);			
			
			// build() takes an immutable snapshot of baseUrl, so the query parameters go on a new
			// builder and repeated calls do not pile up on baseUrl.
			Uri.Builder url = portRequest.setQueryUri(baseUrl.build());			

			HttpGet httpGet = new HttpGet(url.toString());
			httpGet.addHeader("accept", "application/json");
	        HttpResponse response;

			response = httpClient.execute(httpGet);

	        StatusLine status = response.getStatusLine();
	        
	        int statusCode = status.getStatusCode();
	        // Other 2xx codes are rejected too, not only error codes.
	        if (statusCode != HttpStatus.SC_OK) {
	        	throw new FileNotFoundException();
	        }
		
	        String responseString = EntityUtils.toString(response.getEntity());
			
			Gson gson = new Gson();	
			
			// Gson returns null for an empty body.
			return  gson.fromJson(responseString, PortResponse.class);
			
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
	}
}

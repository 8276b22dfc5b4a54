/*
 * Runs a spectrum session against one port's server. start first asks the spectrum URL for a
 * redirect to the session location, then posts the start form there. getTrace and stop reuse that
 * stored location with their own query parameters, so start must run before either of them. Each
 * call opens its own PathtrakHttpClient and closes it in a finally block. A non-200 HTTP reply
 * becomes an IOException, and a nonzero status in the parsed body becomes a SpectrumException.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.rest.service.RestPaths;
import com.daldevex.utils.PathtrakHttpClient;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Class that Spectrum calls to start, stop, and get the raw spectrum trace data
 *
 */

public class SpectrumRestHandler {

	private static final String TAG = "SpectrumRestHandler";

	private Server server;
	private Uri.Builder baseUrl;
	/**
	 * Set only by start, from the redirect location, and read by getTrace and stop; it is null
	 * until start has run.
	 */
	private Uri.Builder redirectUrl;
	
	public SpectrumRestHandler(ActivePort port) {
		server = port.getServer();
	    baseUrl = server.getUri();
	    // Only SPECTRUM_URL is appended to the server's builder here, with no RestPaths.BASE_URL
	    // segment.
	    baseUrl.appendEncodedPath(RestPaths.SPECTRUM_URL);
	}
	
	/**
	 * Start the sending of the spectrum analyzer data
	 * @param spectrumStartRequest The data request for start
	 * @return SpectrumStartResponse with results from the start request
	 */
	public SpectrumStartResponse start(SpectrumStartRequest spectrumStartRequest) throws SpectrumException, IOException {
		PathtrakHttpClient httpClient = null;
		
		try {
			// The redirect is stored before the POST, so getTrace and stop target this new
			// location even if the post then fails.
			redirectUrl = getSpectrumRedirect(spectrumStartRequest);
			Log.e(TAG, "Redirect URL for http post : " + redirectUrl);
			
			httpClient = PathtrakHttpClient.getClient(server);			

			HttpPost httpPost = new HttpPost(redirectUrl.toString());
			httpPost.addHeader("accept", "application/json");
	        HttpResponse response;
	         
	        spectrumStartRequest.setForm(httpPost);

	        // Any exception from the post, including runtime ones, is logged and rethrown as a
	        // plain IOException that does not carry the original as its cause.
	        try {
				response = httpClient.execute(httpPost);
	        } catch (Exception e) {
	        	Log.e(TAG, "start response exception on post "+e.getMessage());
	        	throw new IOException();
	        }
	        
	        StatusLine status = response.getStatusLine();
	        
	        int statusCode = status.getStatusCode();

	        if (statusCode != HttpStatus.SC_OK) {
	        	Log.e(TAG, "start response status code: "+statusCode);
	        	throw new IOException();
	        }
			
	        String responseString = EntityUtils.toString(response.getEntity());
					
			Gson gson = new Gson();	
			SpectrumStartResponse spectrumStartResponse =  gson.fromJson(responseString, SpectrumStartResponse.class);
			// Only 0 counts as success here; any other status, NO_DATA_AVAILABLE included, is
			// thrown as a SpectrumException.
			if (spectrumStartResponse.getStatus() != 0)
				throw new SpectrumException(spectrumStartResponse.getStatus());
			
			return spectrumStartResponse;
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		
	}

	/**
	 * Execute a Http GET and find the url from the redirection we are getting from direct request
	 * @param spectrumStartRequest
	 * @return Uri.Builder returned from the redirection
	 * @throws IOException
	 */
	private Uri.Builder getSpectrumRedirect(SpectrumStartRequest spectrumStartRequest) throws IOException {
		PathtrakHttpClient httpClient = null;
		// The returned builder gets only a path, taken from the location header.
		Uri.Builder redirectOverride = new Uri.Builder();
		
		try {
			httpClient = PathtrakHttpClient.getClient(server);			

			// A copy of baseUrl, so a second call does not add another nodeid and redirect-only pair.
			Uri.Builder redirectUri = baseUrl.build().buildUpon();
			redirectUri.appendQueryParameter("nodeid",
					Integer.toString(spectrumStartRequest.getPortId()));
			redirectUri.appendQueryParameter("redirect-only",
					Integer.toString(1));

			Log.i(TAG, "Base URL : " + redirectUri.toString());
			HttpGet get = new HttpGet(redirectUri.toString());
			get.addHeader("accept", "application/json");

			HttpParams httpParams = new BasicHttpParams();
			// Redirect following is turned off so the client hands back the 302 itself, and its
			// location header can be read instead of being fetched.
			httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
			get.setParams(httpParams);

			HttpResponse response;

			response = httpClient.execute(get);

			Header redirectLocation = response.getFirstHeader("location");

			// Only a 302 that carries a location header passes; a 301, 303 or 307, or a missing
			// header, raises an IOException naming the URL, status and header.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_MOVED_TEMPORARILY || redirectLocation == null) {
				throw new IOException("Redirect error: url="
						+ redirectUri.toString()
						+ " status="
						+ response.getStatusLine()
								.getStatusCode() + " location header="
						+ redirectLocation);
			} else {
				String url = redirectLocation.getValue();
				Log.d(TAG, "redirection location: " + url);

				// must use encoded since it is already formatted correctly
				redirectOverride.encodedPath(url);
			}
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return redirectOverride;

	}	
	
	/**
	 * Stop the sending of spectrum analyzer data
	 * @param spectrumStopRequest DataRequest with parameters to stop
	 * @return status result from the stop request
	 */
	public int stop(SpectrumStopRequest spectrumStopRequest) throws SpectrumException, IOException {
		PathtrakHttpClient httpClient = null;
		
		try {
			httpClient = PathtrakHttpClient.getClient(server);			

			// redirectUrl.build() is immutable, so the stop parameters cannot build up on the
			// stored redirect builder.
			Uri.Builder url = spectrumStopRequest.setQueryUri(redirectUrl.build());			

			HttpDelete httpDelete = new HttpDelete(url.toString());
			httpDelete.addHeader("accept", "application/json");
	        HttpResponse response;

			response = httpClient.execute(httpDelete);

	        StatusLine status = response.getStatusLine();
	        
	        int statusCode = status.getStatusCode();
	        // The body is read only after a 200 status.
	        if (statusCode != HttpStatus.SC_OK) {
	        	throw new IOException();
	        }
		
	        String responseString = EntityUtils.toString(response.getEntity());
			
			Gson gson = new Gson();	
			SpectrumStopResponse spectrumStopResponse =  gson.fromJson(responseString, SpectrumStopResponse.class);
			if (spectrumStopResponse.getStatus() != 0)
				throw new SpectrumException(spectrumStopResponse.getStatus());
			// Reached only when status is 0, so a normal return always yields 0.
			return spectrumStopResponse.getStatus();
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		
	}

	/**
	 * Get the next trace
	 * @param spectrumDataRequest DataRequest with parameters to get the next trace
	 * @return SpectrumDataResponse with the data requested
	 */
	public SpectrumDataResponse getTrace(SpectrumDataRequest spectrumDataRequest) throws SpectrumException, IOException {
		
		PathtrakHttpClient httpClient = null;
		
		try {
			httpClient = PathtrakHttpClient.getClient(server);			

			// As in stop, building from a snapshot leaves redirectUrl unchanged across repeated
			// trace polls.
			Uri.Builder url = spectrumDataRequest.setQueryUri(redirectUrl.build());			
			Log.e(TAG, "Redirect URL for http get : " + redirectUrl);

			HttpGet httpGet = new HttpGet(url.toString());
			httpGet.addHeader("accept", "application/json");
	        HttpResponse response;

			response = httpClient.execute(httpGet);

	        StatusLine status = response.getStatusLine();
	        
	        int statusCode = status.getStatusCode();
	        if (statusCode != HttpStatus.SC_OK) {
	        	throw new IOException();
	        }
		
	        String responseString = EntityUtils.toString(response.getEntity());
			
			Gson gson = new Gson();	
			SpectrumDataResponse spectrumDataResponse =  gson.fromJson(responseString, SpectrumDataResponse.class);
			// NO_DATA_AVAILABLE is returned rather than thrown, and the caller checks getStatus to
			// tell an empty poll from a trace.
			if (spectrumDataResponse.getStatus() != 0 && spectrumDataResponse.getStatus() != SpectrumError.NO_DATA_AVAILABLE.getCode())
				throw new SpectrumException(spectrumDataResponse.getStatus());
			return spectrumDataResponse;
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
	}

}

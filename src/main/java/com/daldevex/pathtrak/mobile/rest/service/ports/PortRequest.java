/*
 * Carries the user and last-update timestamp for a ports query. setQueryUri copies the base URI
 * and appends both values as the user and lasttimestamp query parameters.
 */
package com.daldevex.pathtrak.mobile.rest.service.ports;

import android.net.Uri;

/**
 * Container for query string values for ports
 */
public class PortRequest {

    private static final String USER = "user";
    private static final String LAST_TIMESTAMP = "lasttimestamp";
	
	/**
	 * Zero on a server's first request, because PortRestService then finds no update row.
	 */
	private long lastTimestamp;
	private String user;
	
	public long getLastTimestamp() {
		return lastTimestamp;
	}
	public void setLastTimestamp(long lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}

	public Uri.Builder setQueryUri(Uri baseUri) {
		Uri.Builder uri = baseUri.buildUpon();
		
		uri.appendQueryParameter(USER, user);
		uri.appendQueryParameter(LAST_TIMESTAMP, Long.toString(lastTimestamp));
		
		return uri;
	}

}

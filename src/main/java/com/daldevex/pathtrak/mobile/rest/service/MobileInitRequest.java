/*
 * Builds the query for the first init call from the client version and API version that Version
 * reports at construction. Only the API version reaches the URI, as clientapiversion (for example
 * 5 adds clientapiversion=5); the version string is held and exposed but not sent.
 */
package com.daldevex.pathtrak.mobile.rest.service;

import android.net.Uri;

import com.daldevex.pathtrak.mobile.Version;

public class MobileInitRequest {
	private static final String CLIENT_VERSION = "clientversion";
	private static final String CLIENT_API_VERSION = "clientapiversion";
	private String clientVersion;
	private int clientApiVersion;

	public MobileInitRequest() {
		clientVersion = Version.getVersion();
		clientApiVersion = Version.getApiVersion();
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String version) {
		this.clientVersion = version;
	}

	public int getClientApiVersion() {
		return clientApiVersion;
	}

	public void setClientApiVersion(int apiVersion) {
		this.clientApiVersion = apiVersion;
	}

	public Uri.Builder setQueryUri(Uri baseUri) {
		Uri.Builder uri = baseUri.buildUpon();
		uri.appendQueryParameter(CLIENT_API_VERSION, Integer.toString(clientApiVersion));		
		return uri;
	}	
}

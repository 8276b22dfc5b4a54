/*
 * Holds the element id and target state of a broadcast request and turns them into query
 * parameters on a base URI. BroadcastServiceRestHandler uses setQueryUri with a GET when state is
 * 0, the default, and setPostUri with a POST otherwise.
 */
package com.daldevex.pathtrak.mobile.rest.service.broadcast;

import android.net.Uri;

public class BroadcastStateRequest {

	private final static String ELEMENT_ID = "elementid";
	private final static String STATE = "state";
	

	private int elementId;
	private int state = 0;

	public BroadcastStateRequest(int elementId){
		this.elementId = elementId;
	}
	
	public int getElementId() {
		return elementId;
	}

	public void setElementId(int elementId) {
		this.elementId = elementId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Builds the http uri for the HTTP GET.
	 * @return Builder
	 */
	public Uri.Builder setQueryUri(Uri baseUri) {
		// buildUpon starts a new builder, so the given Uri is left as it is; for elementId 7 the
		// query gains elementid=7.
		Uri.Builder uri = baseUri.buildUpon();
		uri.appendQueryParameter(ELEMENT_ID, Integer.toString(elementId));
		return uri;
	}
	
	public Uri.Builder setPostUri(Uri baseUri) {
		Uri.Builder uri = baseUri.buildUpon();
		uri.appendQueryParameter(ELEMENT_ID, Integer.toString(elementId));
		// For elementId 7 and state 1 the query becomes elementid=7&state=1.
		uri.appendQueryParameter(STATE, Integer.toString(state));
		return uri;
	}
}

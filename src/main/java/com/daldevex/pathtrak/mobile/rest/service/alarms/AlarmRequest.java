/*
 * Holds the element id for an alarms request and appends it as the "elementid" query parameter to
 * a builder made from a base URI.
 */
package com.daldevex.pathtrak.mobile.rest.service.alarms;

import android.net.Uri;

/**
 * Container for query string values for alarms
 */
public class AlarmRequest {

	private final static String ELEMENT_ID = "elementid";

	private int elementId;

	public void setElementId(int elementId) {
		this.elementId = elementId;
	}

	/**
	 * The base Uri is left as it is; for element 101 the returned builder adds elementid=101.
	 */
	public Uri.Builder setQueryUri(Uri baseUri) {
		Uri.Builder uri = baseUri.buildUpon();
		uri.appendQueryParameter(ELEMENT_ID, Integer.toString(elementId));
		return uri;
	}
}

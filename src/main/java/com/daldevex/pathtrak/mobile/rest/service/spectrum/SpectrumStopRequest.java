/*
 * Holds the id of the spectrum session to stop and appends it, under SpectrumUrlMapping's session
 * id name, to a builder made from a base URI.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.net.Uri;

/**
 * Query string values for stopping a session
 */
public class SpectrumStopRequest
{
    private int sessionId;

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    public Uri.Builder setQueryUri(Uri baseUri)
    {
        Uri.Builder uri = baseUri.buildUpon();
        uri.appendQueryParameter(SpectrumUrlMapping.SESSION_ID, Integer.toString(sessionId));
        return uri;
    }
}

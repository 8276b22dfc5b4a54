/*
 * Holds the session id and sequence number for fetching a spectrum session's next trace, and
 * appends both to a builder made from a base URI, under the parameter names SpectrumUrlMapping
 * gives.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.net.Uri;

/**
 * Query string values for the next trace of a session
 */
public class SpectrumDataRequest
{
    private int sessionId;
    private int sequenceNumber;

    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSequenceNumber(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Returns the builder rather than a Uri, so the caller can add more before building; both
     * values are always sent, 0 when never set.
     */
    public Uri.Builder setQueryUri(Uri baseUri)
    {
        Uri.Builder uri = baseUri.buildUpon();
        uri.appendQueryParameter(SpectrumUrlMapping.SESSION_ID, Integer.toString(sessionId));
        uri.appendQueryParameter(SpectrumUrlMapping.SEQUENCE_NUMBER, Integer.toString(sequenceNumber));
        return uri;
    }
}

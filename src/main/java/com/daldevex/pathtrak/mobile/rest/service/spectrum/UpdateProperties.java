/*
 * Writes a session id and an attenuation as query parameters onto a Uri.Builder, under
 * SpectrumUrlMapping's names.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.net.Uri;

/**
 * Class representing the properties used on setting spectrum configuration values
 */
public class UpdateProperties
{
    private int sessionId;
    private int attenuation_db;
    
    public int getSessionId()
    {
        return sessionId;
    }
    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }
    public int getAttenuation_db()
    {
        return attenuation_db;
    }
    public void setAttenuation_db(int attenuation_db)
    {
        this.attenuation_db = attenuation_db;
    }
    /**
     * Appends, so a second call on the same builder repeats both parameters; session 7 with
     * attenuation 10 adds sessionid=7&attenuation=10.
     */
    public void setQueryUri(Uri.Builder uri)
    {
        uri.appendQueryParameter(SpectrumUrlMapping.SESSION_ID, Integer.toString(sessionId));
        uri.appendQueryParameter(SpectrumUrlMapping.ATTENUATION, Integer.toString(attenuation_db));
    }

}

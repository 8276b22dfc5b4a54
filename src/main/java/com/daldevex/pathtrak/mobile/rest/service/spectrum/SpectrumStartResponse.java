/*
 * Carries the server's answer to a spectrum start. SpectrumAnalyzer keeps the object and puts its
 * session id into each later data and stop request. It also copies the attenuation into the shared
 * SpectrumAnalyzerData and passes the whole object to the listener's onSpectrumCreate.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

public class SpectrumStartResponse
{
    private int status;
    private int updateRate_ms;
    private String units;
    /**
     * Identifies the running session; SpectrumAnalyzer.stop reads it from this object directly.
     */
    private int sessionId;
    private int  attenuation_db;
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }
    public int getSessionId()
    {
        return sessionId;
    }
    public void setSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }
    public int getUpdateRate_ms()
    {
        return updateRate_ms;
    }
    public void setUpdateRate_ms(int updateRate_ms)
    {
        this.updateRate_ms = updateRate_ms;
    }
    public int getAttenuation_db()
    {
        return attenuation_db;
    }
    public void setAttenuation_db(int attenuation_db)
    {
        this.attenuation_db = attenuation_db;
    }
    public String getUnits()
    {
        return units;
    }
    public void setUnits(String units)
    {
        this.units = units;
    }
}

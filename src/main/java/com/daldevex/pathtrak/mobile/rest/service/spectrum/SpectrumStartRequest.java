/*
 * Holds the parameters for starting a spectrum session, seeded with SpectrumProperties defaults,
 * and turns itself into a JSON request body with Gson. SpectrumAnalyzer fills it from the active
 * port and the stored properties and passes it to the REST handler's start call. setForm
 * serializes every instance field under its own name and attaches the result to an HttpPost.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.util.Log;

import com.google.gson.Gson;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumProperties;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class SpectrumStartRequest
{
    private static final String TAG = "SpectrumStartRequest";

    /**
     * No default: stays 0 unless set, and SpectrumAnalyzer sets it from the port's element id.
     */
    private int portId;
    private double startFrequency_mhz = SpectrumProperties.START_FREQUENCY_DEFAULT_MHZ;
    private double stopFrequency_mhz = SpectrumProperties.STOP_FREQUENCY_DEFAULT_MHZ;
    private int updateRate_ms = SpectrumProperties.UPDATE_RATE_DEFAULT_MS;
    /**
     * SpectrumAnalyzer never calls setUnits, so the requests it builds carry this value.
     */
    private String units = "dBmV";
    private int attenuation_db = SpectrumProperties.ATTENUATION_DEFAULT_DB;
    /**
     * Zero unless set; SpectrumAnalyzer overwrites it with the stored dwell time.
     */
    private int dwellTime_us = 0;
    private int rbw_khz = SpectrumProperties.RBW_DEFAULT_KHZ;
    private int vbw_khz = SpectrumProperties.VBW_DEFAULT_KHZ;

    
    public int getPortId()
    {
        return portId;
    }
    public void setPortId(int portId)
    {
        this.portId = portId;
    }
    public double getStartFrequency_mhz()
    {
        return startFrequency_mhz;
    }
    public void setStartFrequency_mhz(double startFrequency_mhz)
    {
        this.startFrequency_mhz = startFrequency_mhz;
    }
    public double getStopFrequency_mhz()
    {
        return stopFrequency_mhz;
    }
    public void setStopFrequency_mhz(double stopFrequency_mhz)
    {
        this.stopFrequency_mhz = stopFrequency_mhz;
    }
    public int getUpdateRate_ms()
    {
        return updateRate_ms;
    }
    public void setUpdateRate_ms(int updateRate_ms)
    {
        this.updateRate_ms = updateRate_ms;
    }
    public String getUnits()
    {
        return units;
    }
    public void setUnits(String units)
    {
        this.units = units;
    }
    public int getAttenuation_db()
    {
        return attenuation_db;
    }
    public void setAttenuation_db(int attenuation_db)
    {
        this.attenuation_db = attenuation_db;
    }
    public int getDwellTime_us()
    {
        return dwellTime_us;
    }
    public void setDwellTime_us(int dwellTime)
    {
        this.dwellTime_us = dwellTime;
    }
    public int getRbw_khz()
    {
        return rbw_khz;
    }
    public void setRbw_khz(int rbw_khz)
    {
        this.rbw_khz = rbw_khz;
    }
    public int getVbw_khz()
    {
        return vbw_khz;
    }
    public void setVbw_khz(int vbw_khz)
    {
        this.vbw_khz = vbw_khz;
    }
    /**
     * Gson reads fields by reflection, so field names are the JSON keys and renaming one changes
     * the request; the static TAG is left out. Any exception, such as from building the entity, is
     * only logged and leaves the post without this body.
     */
    public void setForm(HttpPost httppost)
    {
        try
        {
            Gson gson = new Gson();
            String data = gson.toJson(this);
            Log.d(TAG, "spectrum start request form: " + data);

            StringEntity entity = new StringEntity(data);
            entity.setContentType("application/json");
            httppost.setEntity(entity);
        } catch (Exception e)
        {
            Log.e(TAG, "error in setForm " + e.getMessage());
        }
    }
}

package com.daldevex.pathtrak.mobile.rest.service.spectrum;

/**
 * Gson container for the stop reply from the server
 */
public class SpectrumStopResponse
{
    private int status;

    /**
     * Reads 0 when the reply has no status.
     */
    public int getStatus()
    {
        return status;
    }
}

/*
 * Drives one spectrum session over the REST handler. The constructor turns the port and stored
 * properties into a start request. start() sends it, keeps the session id in a data request,
 * copies the attenuation into the shared SpectrumAnalyzerData and notifies the listener. getTrace
 * is then called repeatedly to fetch traces into that data, and stop() ends the session and marks
 * a stop in progress. start() must succeed before getTrace or stop can reach the session.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import android.util.Log;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumDataRequest;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumDataResponse;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumError;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumException;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumRestHandler;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumStartRequest;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumStartResponse;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumStopRequest;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpectrumAnalyzer
{
    public static final String TAG = "SpectrumAnalyzer";

    /**
     * A few failures are not a big deal, but lots of failures should trigger an error condition rather than
     * silently failing.
     */
    private static final int ERROR_AFTER_THIS_MANY_CONSECUTIVE_TRACE_IO_FAILURES = 4;

    private SpectrumRestHandler spectrumRestHandler;
    private SpectrumListener listener;
    private SpectrumStartResponse spectrumStartResponse;
    /**
     * One instance for the whole session, updated in place and handed to the listener on each
     * trace, so its max and min holds build up across polls.
     */
    private SpectrumAnalyzerData spectrumAnalyzerData = new SpectrumAnalyzerData();

    private SpectrumStartRequest startRequest;
    private SpectrumDataRequest dataRequest;
    private int consecutiveIoFailuresOnGetTrace=0;
    /**
     * Atomic because stop() runs on SpectrumThreadHelper's handler thread while getTrace runs on
     * its timer thread.
     */
    private AtomicBoolean stopInProgress = new AtomicBoolean(false);

    public SpectrumAnalyzer(ActivePort activePort,
            SpectrumProperties spectrumProperties, SpectrumListener listener)
    {
        this.listener = listener;
        buildStartRequest(activePort, spectrumProperties);
        this.spectrumRestHandler = new SpectrumRestHandler(activePort);
    }

    /**
     * Start frequency, stop frequency and attenuation depend on the port's rpmType; units are not
     * set, so the request's default is sent.
     */
    private void buildStartRequest(ActivePort activePort,
            SpectrumProperties properties)
    {
        startRequest = new SpectrumStartRequest();
        String rpmType = activePort.getPort().getRpmType();

        startRequest.setPortId(activePort.getPort().getElementId());
        startRequest.setDwellTime_us(properties.getDwellTime_us());
        startRequest.setStartFrequency_mhz(properties
                .getStartFrequency_mhz(rpmType));
        startRequest.setStopFrequency_mhz(properties
                .getStopFrequency_mhz(rpmType));
        startRequest.setUpdateRate_ms(properties.getUpdateRate_ms());
        startRequest.setRbw_khz(properties.getRbw());
        startRequest.setVbw_khz(properties.getVbw());
        startRequest.setAttenuation_db(properties.getAttenuation(rpmType));
    }

    /**
     * Each failure is reported to the listener with a message id and then rethrown, so the caller
     * can skip polling; only a SpectrumException supplies its own message.
     */
    public void start() throws Exception
    {
        try
        {
            spectrumStartResponse = spectrumRestHandler.start(startRequest);

            dataRequest = new SpectrumDataRequest();
            dataRequest.setSessionId(spectrumStartResponse.getSessionId());

            spectrumAnalyzerData
                    .setAttenuation_db(spectrumStartResponse.getAttenuation_db());

            listener.onSpectrumCreate(spectrumStartResponse);

        }
        catch (SpectrumException e)
        {
            listener.onSpectrumFatalError(e.getSpectrumError().getRstring());
            throw e;
        }
        catch (IOException e)
        {
            listener.onSpectrumFatalError(R.string.cannot_connect_to_server);
            throw e;
        }
        catch (Exception e)
        {
            listener.onSpectrumFatalError(R.string.cannot_connect_to_server);
            throw e;
        }
    }

    /**
     * Marks the stop before the network call, so a trace that fails meanwhile returns true and
     * reports nothing. A non-zero status becomes an exception only to reach the log, and nothing
     * is rethrown.
     */
    public void stop()
    {
        try
        {
            stopInProgress.set(true);
            
            SpectrumStopRequest stopRequest = new SpectrumStopRequest();
            stopRequest.setSessionId(spectrumStartResponse.getSessionId());
            int status = spectrumRestHandler.stop(stopRequest);

            if (status != 0)
                throw new IOException();
        }
        catch (Exception e)
        {
            Log.e(TAG, "error stopping spectrum: " + e.getMessage());
        }
    }

    /**
     * A background thread uses this as an event to request the trace data
     * 
     */
    public boolean getTrace()
    {
        boolean success = true;
        int errorStringId=0;
        try
        {
            // While the last trace is still flagged ready, no request is made. This class never
            // clears the flag, so polling resumes only after setDataReady(false) is called on the
            // shared data.
            if (spectrumAnalyzerData.isDataReady())
                return true;

            SpectrumDataResponse response = spectrumRestHandler
                    .getTrace(dataRequest);

            // reset the error count on success
            consecutiveIoFailuresOnGetTrace=0;
            
            // A non-zero status or missing levels is not an error: polling goes on and the
            // sequence number stays as it was.
            if (response.getStatus() != 0 || response.getLevels() == null)
            {
                if(response.getStatus() == SpectrumError.NO_DATA_AVAILABLE.getCode())
                {
                    Log.d(TAG, "getTrace returned no new data");
                }
                return true;
            }

            // Saved so the next data request carries the sequence number of the trace just
            // received.
            dataRequest.setSequenceNumber(response.getSequenceNumber());
            spectrumAnalyzerData.setFrequencies(
                    response.getMinimumFrequency(),
                    response.getFrequencyStep(),
                    response.getNumberFrequencyPoints());
            spectrumAnalyzerData.setTrace(response.getLevels());
            spectrumAnalyzerData.setDataReady(true);
            spectrumAnalyzerData.setOverrange(response.isOverrange());

            listener.onTraceUpdate(spectrumAnalyzerData);
        }
        catch (SpectrumException e)
        {
            // Fatal at once, without counting.
            success = false;
            errorStringId = e.getSpectrumError().getRstring();
        }
        catch (IOException e)
        {
            Log.d(TAG, "getTrace error: " + e.getMessage()+" consecutiveIoFailuresOnGetTrace count "+consecutiveIoFailuresOnGetTrace);
            consecutiveIoFailuresOnGetTrace++;
            if(consecutiveIoFailuresOnGetTrace >= ERROR_AFTER_THIS_MANY_CONSECUTIVE_TRACE_IO_FAILURES)
            {
                Log.w(TAG, "getTrace fatal error: "+consecutiveIoFailuresOnGetTrace);
                errorStringId = R.string.lost_connection_to_server;
                success = false;
            }
        }
        catch (Exception e)
        {
            success = false;
            Log.w(TAG, "getTrace fatal error on general exception: "+e);
            errorStringId = R.string.lost_connection_to_server;
        }

        // Read once, so the report decision and the return value agree even if stop() sets the
        // flag meanwhile.
        boolean stopInProgressValue = stopInProgress.get();
        if( !stopInProgressValue && !success )
        {
            // This call still returns false, because the flag was read before stop() set it; that
            // false makes SpectrumThreadHelper cancel its polling.
            stop();
            listener.onSpectrumFatalError(errorStringId);
        }

        return stopInProgressValue||success;
    }
    
    public SpectrumAnalyzerData getSpectrumAnalyzerData()
    {
        return spectrumAnalyzerData;
    }

    public SpectrumStartResponse getSpectrumStartResponse()
    {
        return spectrumStartResponse;
    }
}

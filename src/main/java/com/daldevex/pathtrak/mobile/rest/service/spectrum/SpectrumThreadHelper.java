/*
 * Runs one spectrum session off the UI thread. The constructor resolves the active port and starts
 * a dedicated HandlerThread. startSpectrum posts start, which loads SpectrumProperties, creates
 * and starts a SpectrumAnalyzer, and then schedules a Timer that polls traces on the Timer's own
 * thread. stopSpectrum posts stop, which cancels the timer, stops the analyzer and quits the
 * handler thread. A helper serves a single session: once a stop has been requested, or a failed
 * poll has quit the thread, it cannot be started again.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumAnalyzer;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumListener;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumProperties;

import java.util.Timer;
import java.util.TimerTask;

public class SpectrumThreadHelper
{
    private static final String TAG = "SpectrumThreadHelper";

    /**
     * Created on the handler thread in startTimer; its task runs on the Timer's single thread, so
     * trace polls never overlap each other.
     */
    private Timer updateTimer;
    private Handler handler;
    private HandlerThread handlerThread;
    private ActivePort activePort;
    private String portName;

    private SpectrumAnalyzer spectrumAnalyzer;
    private SpectrumListener listener;
    private SpectrumProperties spectrumProperties;
    /**
     * Set by stopSpectrum and never cleared.
     */
    private boolean stopRequested = false;
    /**
     * True from the moment a start is posted until a stop is posted, not only while the analyzer
     * is known to run.
     */
    private boolean running = false;

    private Activity activity;

    public SpectrumThreadHelper(Activity activity, SpectrumListener listener)
    {
        this.activity = activity;
        this.listener = listener;

        // A failure is only logged, leaving activePort and portName null, so getPortName then
        // returns null.
        try
        {
            activePort = new ActivePort(activity);
            portName = activePort.getPort().getLabel();
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }

        // The thread starts even if startSpectrum is never called; only stop() and a failed poll
        // quit it.
        handlerThread = new HandlerThread("spectrumthread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public synchronized void startSpectrum()
    {
        try
        {
            if (stopRequested || running)
            {
                return;
            }

            Log.e(TAG, "Starting spectrum");
            // Set at post time, so a stop requested before the posted start has run still posts
            // its stop, which the handler thread runs after the start.
            running = true;
            handler.post(new Runnable()
            {
                public void run()
                {
                    start();
                }
            });

        }
        catch (Exception e)
        {
            Log.w(TAG, "Error starting spectrum: " + e.getMessage());
        }
    }

    /**
     * Not synchronized. A stop that comes before the posted start has run is posted after it.
     */
    public void stopSpectrum()
    {
        stopRequested = true;
        if (running)
        {
            running = false;
            try
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            stop();
                        }
                        catch (Exception e)
                        {
                            Log.w(TAG, "Error stopping spectrum1: " + e.getMessage());
                        }
                    }
                });
            }
            catch (Exception e)
            {
                Log.w(TAG, "Error stopping spectrum2: " + e.getMessage());
            }
        }
    }

    public String getPortName()
    {
        return portName;
    }

    /**
     * Runs on the handler thread. Properties must be loaded before the analyzer is built, since
     * its constructor copies them into the start request. An exception from analyzer.start skips
     * startTimer, so a failed session is never polled.
     */
    private void start()
    {
        try
        {
            spectrumProperties = new SpectrumProperties();
            spectrumProperties.update(activity.getContentResolver());
            spectrumAnalyzer = new SpectrumAnalyzer(activePort, spectrumProperties, listener);
            spectrumAnalyzer.start();
            startTimer();
        }
        catch (Exception e)
        {
            Log.w(TAG, "start exception: " + e.getMessage());
            // A built analyzer has told the listener already; without one, as when the active
            // port was not found, nothing has.
            if (spectrumAnalyzer == null)
            {
                listener.onSpectrumFatalError(R.string.unknown_port);
            }
        }
    }

    /**
     * If start never created the timer, cancel throws and analyzer.stop is skipped; only the log
     * records it.
     */
    private void stop()
    {
        try
        {
            updateTimer.cancel();
            spectrumAnalyzer.stop();
        }
        catch (Exception e)
        {
            Log.w(TAG, "stop exception: " + e.getMessage());
        }
        finally
        {
            // Quitting the looper ends this helper's thread, even when the start failed and left
            // no timer; later posts to handler are dropped.
            handlerThread.quit();
        }
    }

    private void startTimer()
    {
        try
        {
            updateTimer = new Timer();
            // Delay 0 makes the first poll immediate; later polls follow at the stored update rate
            // (for example 500 ms), each timed from when the previous poll actually began.
            updateTimer.schedule(
                    new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            getTrace();
                        }
                    }, 0, spectrumProperties.getUpdateRate_ms());

        }
        catch (Exception e)
        {
            Log.w(TAG, "Error starting timer: " + e.getMessage());
        }
    }

    /**
     * Runs on the timer thread. A false result means the analyzer has already stopped its session
     * and told the listener, so only local polling and the thread are shut down. running stays
     * true, so startSpectrum ignores later calls.
     */
    private void getTrace()
    {
        boolean status = spectrumAnalyzer.getTrace();
        if (status == false)
        {
            Log.d(TAG, "getTrace failure. stopping thread helper");
            try
            {
                updateTimer.cancel();
                handlerThread.quit();
            }
            catch (Exception e)
            {
                Log.w(TAG, "stop exception: " + e.getMessage());
            }
        }
    }

}

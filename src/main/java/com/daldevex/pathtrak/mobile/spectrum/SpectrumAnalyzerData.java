/*
 * Holds the latest trace with its frequency axis, plus per-point max and min holds and status
 * flags. setFrequencies builds an evenly spaced axis, and setTrace converts raw tenths to dBmV and
 * folds them into the holds. Getters return the live lists, and nothing here is synchronized.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpectrumAnalyzerData
{
    private static final String TAG = "SpectrumAnalyzerData";

    public class SpectrumTraces
    {
        private ArrayList<Double> trace = new ArrayList<Double>();
        private ArrayList<Double> maxTrace = new ArrayList<Double>();
        private ArrayList<Double> minTrace = new ArrayList<Double>();

        public ArrayList<Double> getTrace()
        {
            return trace;
        }

        public ArrayList<Double> getMaxTrace()
        {
            return maxTrace;
        }

        public ArrayList<Double> getMinTrace()
        {
            return minTrace;
        }

    }

    SpectrumTraces spectrumTraces = new SpectrumTraces();
    private boolean dataReady = false;
    private String portLabel;
    private int attenuation_db;
    private boolean overrange = false;
    /**
     * The capacity is only a starting size. The list-taking setFrequencies stores the caller's
     * list itself, so the other overload later clears and refills that same list.
     */
    private ArrayList<Double> frequencies = new ArrayList<Double>(500);
    private int status;

    public boolean isDataReady()
    {
        return dataReady;
    }

    public void setDataReady(boolean dataReady)
    {
        this.dataReady = dataReady;
    }


    public void setFrequencies(ArrayList<Double> frequencies)
    {
        this.frequencies = frequencies;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getPortLabel()
    {
        return portLabel;
    }

    public void setPortLabel(String portLabel)
    {
        this.portLabel = portLabel;
    }

    public int getAttenuation_db()
    {
        return attenuation_db;
    }

    public void setAttenuation_db(int attenuation_db)
    {
        this.attenuation_db = attenuation_db;
    }

    public boolean isOverrange()
    {
        return overrange;
    }

    public void setOverrange(boolean overrange)
    {
        this.overrange = overrange;
    }

    public ArrayList<Double> getFrequencies()
    {
        return frequencies;
    }

    /**
     * Collections.max and min throw NoSuchElementException on an empty list, as happens before any
     * axis is set.
     */
    public Double getMaximumFrequency()
    {
        return Collections.max(frequencies);
    }

    public Double getMinimumFrequency()
    {
        return Collections.min(frequencies);
    }

    /**
     * Points are built by repeated addition: start 5.0, step 0.5 and 4 points give 5.0, 5.5, 6.0,
     * 6.5. Zero or fewer points leave the list empty.
     */
    public void setFrequencies(double start, double step, int numberPoints)
    {
        frequencies.clear();
        double frq = start;

        for (int i = 0; i < numberPoints; i++)
        {
            frequencies.add(frq);
            frq += step;
        }
    }

    public SpectrumTraces getTraces()
    {
        return spectrumTraces;
    }

    /**
     * Raw values are tenths: 123 becomes 12.3 and -45 becomes -4.5. A null list or a null element
     * throws.
     */
    public void setTrace(List<Integer> values)
    {
        spectrumTraces.trace.clear();
        for (int value : values)
        {
            double dbmV = value / 10.0;
            spectrumTraces.trace.add(dbmV);
        }
        calculateMinMaxTraces();
    }

    /**
     * The first trace seeds both holds, and later traces update them point by point without ever
     * resetting them, so later traces must be no longer than the first. For example, [1.0, 2.0]
     * then [1.5, 0.5] give max [1.5, 2.0] and min [1.0, 0.5].
     */
    private void calculateMinMaxTraces()
    {

        if (spectrumTraces.maxTrace.size() == 0)
        {
            for (double val : spectrumTraces.trace)
            {
                spectrumTraces.maxTrace.add(val);
                spectrumTraces.minTrace.add(val);
            }
        }
        else
        {
            for (int i = 0; i < spectrumTraces.trace.size(); i++)
            {
                double val = spectrumTraces.trace.get(i);
                if (val > spectrumTraces.maxTrace.get(i))
                {
                    spectrumTraces.maxTrace.set(i, val);
                }
                if (val < spectrumTraces.minTrace.get(i))
                {
                    spectrumTraces.minTrace.set(i, val);
                }
            }
        }
    }
}

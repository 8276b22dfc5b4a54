/*
 * Builds the feature menu for one server as two parallel lists: display strings, and the
 * ViewFactory view index at the same position. The port summary entry always comes first. Each
 * feature name the server reports is then looked up in a static table, and names missing from the
 * table are skipped, so position i in getFeatures always corresponds to getViewFactoryIndex(i).
 */
package com.daldevex.pathtrak.mobile.elements;

import android.content.Context;
import android.util.Pair;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.views.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Features
{
    private List<String> features = new ArrayList<String>();
    private List<Integer> viewIndexes = new ArrayList<Integer>();

    /**
     * Maps a server feature key to a pair of (ViewFactory index, string resource id); a lookup
     * needs an exact, case-sensitive match on the names that Server.getFeatures returns.
     */
    private static HashMap<String, Pair<Integer, Integer>> featureToFeatureName = new HashMap<String, Pair<Integer, Integer>>();
    static {
        featureToFeatureName.put("alarms",             Pair.create(ViewFactory.ALARMS, R.string.alarms));
        featureToFeatureName.put("live_spectrum",      Pair.create(ViewFactory.LIVE_SPECTRUM, R.string.live_spectrum));
        featureToFeatureName.put("broadcast",          Pair.create(ViewFactory.BROADCAST, R.string.broadcast));
        featureToFeatureName.put("spectrum_summary",   Pair.create(ViewFactory.SPECTRUM_SUMMARY, R.string.spectrum_summary));
        featureToFeatureName.put("spectrum_density",   Pair.create(ViewFactory.SPECTRAL_DENSITY, R.string.spectrum_density));
    }

    /**
     * Example: stored features "[alarms, broadcast, foo]" give the entries port summary, alarms,
     * broadcast with indexes PORT_STATUS, ALARMS, BROADCAST, and foo is dropped; entries follow
     * the server's order.
     */
    public Features(Context context, Server server)
    {
        features.add(context.getResources().getString(R.string.port_summary));
        viewIndexes.add(ViewFactory.PORT_STATUS);

        for(String feature : server.getFeatures())
        {
            Pair<Integer, Integer> pair = featureToFeatureName.get(feature);

            if(pair != null)
            {
                features.add(context.getResources().getString(pair.second));
                viewIndexes.add(pair.first);
            }
        }
    }

    public List<String> getFeatures()
    {
        return features;
    }

    /**
     * index is a position in the getFeatures list; a value out of range throws
     * IndexOutOfBoundsException from the list.
     */
    public int getViewFactoryIndex(int index)
    {
        return viewIndexes.get(index);
    }

}

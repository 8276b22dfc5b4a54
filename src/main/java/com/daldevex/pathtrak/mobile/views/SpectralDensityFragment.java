/*
 * Builds the spectrum-density page URL for the active port and lets the user pick one statistic
 * trace to show in the web view supplied by WebviewFragment. The base class calls createUrl when
 * its view is created and again whenever the duration changes. The trace submenu built here allows
 * a single choice, and onTraceItemSelected maps the chosen item id through traceMap to a stat
 * value and reloads only when that value changes. Node id, start time and duration in the URL come
 * from the active port and the base class's duration_minutes.
 */
package com.daldevex.pathtrak.mobile.views;

import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;

public class SpectralDensityFragment extends WebviewFragment
{
    /**
     * Appended without encoding after the active server's base URI, so its slash stays a path
     * separator.
     */
    private static String SPECTRUM_DENSITY_PATH = "direct/spectrum-density";

    // Trace Menu Options
    private static final int MAX = 10;
    /**
     * Item ids 10 to 16 stay apart from the base class's duration ids 20 to 27, and double as the
     * keys of traceMap.
     */
    private static final int MIN = 11;
    private static final int AVG = 12;
    private static final int T1 = 13;
    private static final int T2 = 14;
    private static final int T3 = 15;
    private static final int T4 = 16;

    // Map Trace Menu Options to the 'stat' query parameter values
    private static SparseArray<String> traceMap;

    /**
     * Each new instance refills the static map with the same seven id-to-stat entries.
     */
    public SpectralDensityFragment()
    {
        traceMap = new SparseArray<String>();
        traceMap.append(MAX, "maximum");
        traceMap.append(AVG, "average");
        traceMap.append(MIN, "minimum");
        traceMap.append(T1, "threshold_1");
        traceMap.append(T2, "threshold_2");
        traceMap.append(T3, "threshold_3");
        traceMap.append(T4, "threshold_4");
    }
    
    /**
     * Starts as maximum to match the Max item, the only one checked when the menu is built.
     */
    private String traceSelection = "maximum";

    /**
     * Returns null on any failure, such as a missing active port; callers then load nothing.
     */
    @Override
    public Uri createUrl()
    {
        Uri uri;

        try
        {
            ActivePort activePort = new ActivePort(getActivity());
            
            // Set up the base uri with path parameter
            Uri.Builder url = activePort.getServer().getUri();
            url.appendEncodedPath(SPECTRUM_DENSITY_PATH);
            url.appendQueryParameter("nodeid", Integer.toString(activePort.getPort().getElementId()));
            // Start of the window is the current time truncated to the quarter hour, minus the
            // duration; at 9:05 with 240 minutes that is 5:00 the same day, formatted as
            // yyyyMMddHHmm.
            url.appendQueryParameter("time", getStartTime(duration_minutes));
            url.appendQueryParameter("duration", Integer.toString(duration_minutes));
            url.appendQueryParameter("stat", traceSelection);
            uri = url.build();
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            uri = null;
        }

        return uri;
    }

    @Override
    protected void createTraceOptionMenu(Menu menu)
    {
        // Add the Menu Options for the Trace menu (shown as icon in actionbar)
        SubMenu traceMenu = menu.addSubMenu(TRACE_MENU_GROUP, 0, 0, "Trace Select");
        traceMenu.add(TRACE_MENU_GROUP, MAX, 0, "Max").setCheckable(true).setChecked(true);
        traceMenu.add(TRACE_MENU_GROUP, MIN, 1, "Min").setCheckable(true).setChecked(false);
        traceMenu.add(TRACE_MENU_GROUP, AVG, 2, "Avg").setCheckable(true).setChecked(false);
        traceMenu.add(TRACE_MENU_GROUP, T1, 3, "T1").setCheckable(true).setChecked(false);
        traceMenu.add(TRACE_MENU_GROUP, T2, 4, "T2").setCheckable(true).setChecked(false);
        traceMenu.add(TRACE_MENU_GROUP, T3, 5, "T3").setCheckable(true).setChecked(false);
        traceMenu.add(TRACE_MENU_GROUP, T4, 6, "T4").setCheckable(true).setChecked(false);
        // Exclusive checking keeps a single trace checked, matching the single stat value the URL
        // carries.
        traceMenu.setGroupCheckable(TRACE_MENU_GROUP, true, true);

        // Set MenuItem icon for action bar.
        MenuItem subMenuItem = traceMenu.getItem();
        subMenuItem.setIcon(R.drawable.ic_menu_trace_select);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected boolean onTraceItemSelected(MenuItem item)
    {
        boolean status = true;        // status describes the result of the menu selection

        // The check is flipped before the id is tested; in this exclusive group, checking an item
        // clears the check from the others.
        item.setChecked(!item.isChecked());
        switch (item.getItemId())
        {
        case MAX:
        case MIN:
        case AVG:
        case T1:
        case T2:
        case T3:
        case T4:
            break;
        default:
            // Ids outside the seven trace options, including the 0 given to the submenu's own
            // item, return false and leave the selection and page as they are.
            status = false;
        }

        if (status)
        {
            // This lookup finds a value, since the switch let through only the seven ids traceMap
            // holds.
            String newTraceSelection = traceMap.get(item.getItemId());
            // Choosing the trace already shown causes no reload.
            if (!newTraceSelection.equals(traceSelection))
            {
                traceSelection = newTraceSelection;
                // If createUrl fails it returns null and loadUrl leaves the current page in place.
                loadUrl(createUrl());
            }
        }

        return status;
    }
}

/*
 * Builds the spectrum-summary page URL for the active port and lets the user show any combination
 * of seven traces at once in the web view of WebviewFragment. Each trace menu id maps through
 * traceBitMask to one bit. onTraceItemSelected flips the item's check, calculateTraceBitMask sets
 * or clears that bit in traceSelectionBitMask, and a changed mask is sent as the decimal metric
 * parameter of a rebuilt URL. Node id, start time and duration come from the active port and the
 * base class's duration_minutes, as in the density view.
 */
package com.daldevex.pathtrak.mobile.views;

import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;

public class SpectrumSummaryFragment extends WebviewFragment
{
    private static String SPECTRUM_SUMMARY_PATH = "direct/spectrum-summary";

    // Trace Menu Options
    private static final int MAX = 10;
    private static final int MIN = 11;
    private static final int AVG = 12;
    private static final int T1 = 13;
    private static final int T2 = 14;
    private static final int T3 = 15;
    private static final int T4 = 16;

    /**
     * Maps each trace item id to its own bit, so any set of traces fits in one int; the
     * constructor refills this static map each time it runs.
     */
    static SparseIntArray traceBitMask;

    public SpectrumSummaryFragment()
    {
        traceBitMask = new SparseIntArray();
        traceBitMask.append(MAX, 0x01);
        traceBitMask.append(AVG, 0x02);
        traceBitMask.append(MIN, 0x04);
        traceBitMask.append(T1, 0x08);
        traceBitMask.append(T2, 0x10);
        traceBitMask.append(T3, 0x20);
        traceBitMask.append(T4, 0x40);
    }
    
    /**
     * Starts with bit 0x01, the Max trace, matching the Max item checked when the menu is built.
     */
    private int traceSelectionBitMask = 0x01;

    @Override
    public Uri createUrl()
    {
        Uri uri;

        try
        {
            ActivePort activePort = new ActivePort(getActivity());
            
            // Set up the base uri with path parameter
            Uri.Builder url = activePort.getServer().getUri();
            url.appendEncodedPath(SPECTRUM_SUMMARY_PATH);
            url.appendQueryParameter("nodeid", Integer.toString(activePort.getPort().getElementId()));
            url.appendQueryParameter("time", getStartTime(duration_minutes));
            url.appendQueryParameter("duration", Integer.toString(duration_minutes));
            // The mask goes out in decimal: Max plus Min, 0x01 | 0x04, is sent as metric=5.
            url.appendQueryParameter("metric", Integer.toString(traceSelectionBitMask));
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
        // Non-exclusive checking lets several traces be checked together, one bit each in the
        // mask.
        traceMenu.setGroupCheckable(TRACE_MENU_GROUP, true, false);

        // Set MenuItem icon for action bar.
        MenuItem subMenuItem = traceMenu.getItem();
        subMenuItem.setIcon(R.drawable.ic_menu_trace_select);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected boolean onTraceItemSelected(MenuItem item)
    {
        boolean status = true;        // status describes the result of the menu selection

        // The flipped state is kept so the mask follows the item: true sets the trace's bit, false
        // clears it.
        boolean isChecked = !item.isChecked();
        item.setChecked(isChecked);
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
            status = false;
        }

        if (status)
        {
            int newTraceSelectionBitMask = calculateTraceBitMask(traceSelectionBitMask, item.getItemId(), isChecked);
            // Reloads only when the bit actually changed; a null URL from a failed createUrl
            // leaves the page as it is.
            if (newTraceSelectionBitMask != traceSelectionBitMask)
            {
                traceSelectionBitMask = newTraceSelectionBitMask;
                loadUrl(createUrl());
            }
        }

        return status;
    }

    /**
     * Use trace selection and map to get bit mask.
     * @param currentBitMask    bit mask of the currently selected traces
     * @param item              menu item id of the trace option
     * @param isChecked         whether the trace option is now selected
     * @return                  bit-wise trace selection 
     */
    private int calculateTraceBitMask(int currentBitMask, int item, boolean isChecked)
    {
        // Only computes the new mask; the caller compares it with the stored one and decides
        // whether to store it.
        int newTraceBitMask = currentBitMask;
        
        if (isChecked)
        {
            // Checking Avg with mask 0x01 gives 0x01 | 0x02 = 0x03; setting a bit that is already
            // set leaves the mask the same.
            newTraceBitMask |= traceBitMask.get(item);
        }
        else
        {
            // Unchecking Max from 0x03 gives 0x03 & ~0x01 = 0x02; unchecking the only checked
            // trace gives 0, which is then sent as metric=0.
            newTraceBitMask &= ~traceBitMask.get(item);
        }
        
        return newTraceBitMask;
    }
}

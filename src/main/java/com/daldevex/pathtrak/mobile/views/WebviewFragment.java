package com.daldevex.pathtrak.mobile.views;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.daldevex.pathtrak.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Base class for views that load a server page into a WebView, with trace and duration submenus in
 * the action bar. Subclasses build the URL from duration_minutes and their own trace state.
 */
public abstract class WebviewFragment extends SherlockFragment
{
    static final String TAG = "WebviewFragment";
    
    /**
     * The group ids also route menu selections in onOptionsItemSelected, so the two ids must stay
     * different.
     */
    private static final int DURATION_MENU_GROUP = 2;        // Duration Options are shown as a submenu
    protected static final int TRACE_MENU_GROUP = 1;         // Trace Options are shown as a submenu
    
    // Duration menu item ids
    private static final int HOUR1 = 20;
    private static final int HOUR4 = 21;
    private static final int HOUR8 = 22;
    private static final int HOUR12 = 23;
    private static final int HOUR24 = 24;
    private static final int DAYS2 = 25;
    private static final int DAYS3 = 26;
    private static final int WEEK1 = 27;
    
    // Map Duration menu options to minutes
    static SparseIntArray durationMap;
    
    /**
     * durationMap is static but refilled by every constructor with the same entries.
     */
    public WebviewFragment()
    {
        durationMap = new SparseIntArray();
        durationMap.append(HOUR1, 60);          // 60min/hour * 1hour = 60
        durationMap.append(HOUR4, 240);         // 60min/hour * 4hours = 240
        durationMap.append(HOUR8, 480);         // 60min/hour * 8hours = 480
        durationMap.append(HOUR12, 720);        // 60min/hour * 12hours = 720
        durationMap.append(HOUR24, 1440);       // 60min/hour * 24hours = 1440
        durationMap.append(DAYS2, 2880);        // 60min/hour * 24hours/day * 2days = 2880
        durationMap.append(DAYS3, 4320);        // 60min/hour * 24hours/day * 3days = 4320
        durationMap.append(WEEK1, 10080);       // 60min/hour * 24hours/day * 7days/week = 10080 
    }
    
    private View view = null;
    private ProgressDialog progressDialog = null;
    /**
     * The default of 1440 matches the "24 hour" item being checked first in the menu.
     */
    protected int duration_minutes = 1440;

    abstract protected Uri createUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        view = inflater.inflate(R.layout.webview_layout, container, false);
        
        // Create the url
        Uri url = createUrl();
        
        loadUrl(url);

        return view;
    }

    /**
     * 
     * @param url    A url to load into the web view; null, which createUrl gives when the active
     *               port cannot be read, loads nothing and the page stays as it is
     */
    void loadUrl(Uri url)
    {
        if (url == null)
        {
            return;
        }
        // Load the url into a Webview client
        WebView wv = (WebView) view.findViewById(R.id.webview);
        wv.setWebChromeClient(new WebChromeClient() {
           @Override
           public void onProgressChanged(WebView view, int progress) {
               // A single dialog is shown for the first progress update and reused until progress
               // reaches 100.
               if (progressDialog == null) {
                   progressDialog = ProgressDialog.show(getActivity(), "",
                               getResources().getString(R.string.loading), true);
               }
               // The dialog is cleared at 100 so that the next load opens a new one.
               if (progress == 100) {
                   progressDialog.dismiss();
                   progressDialog = null;
               }
           }  
       });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // If the display is smaller than xlarge then change zoom to 'far' as default
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE)
                {
                    // Layout sizes are ordered constants, so this covers small, normal and large
                    // screens.
                    view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                }

                // Return false here so that url is initialized in the webclient
                view.loadUrl(url);
                // The URL was already loaded just above.
                return false;
            }

            @Override
            public void onReceivedSslError (WebView viewClient, SslErrorHandler handler, SslError error)
            {
                // Any TLS certificate error aborts the load.
                handler.cancel() ;
            }
        });
        // A new Chrome client and a new WebView client are installed on every load.
        wv.loadUrl(url.toString());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A page still loading would leave its progress dialog showing over a gone view; its
        // client is dropped first, so the load's later progress opens no new dialog.
        ((WebView) view.findViewById(R.id.webview)).setWebChromeClient(null);
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        
        createTraceOptionMenu(menu);
        createDurationOptionMenu(menu);
    }

    abstract protected void createTraceOptionMenu(Menu menu);

    private void createDurationOptionMenu(Menu menu)
    {
        SubMenu durationMenu = menu.addSubMenu(DURATION_MENU_GROUP, 0, 0, "Duration Select");
        durationMenu.add(DURATION_MENU_GROUP, HOUR1,  0, "1 hour").setCheckable(true).setChecked(false);
        durationMenu.add(DURATION_MENU_GROUP, HOUR4,  0, "4 hour").setCheckable(true).setChecked(false);
        durationMenu.add(DURATION_MENU_GROUP, HOUR8,  0, "8 hour").setCheckable(true).setChecked(false);
        durationMenu.add(DURATION_MENU_GROUP, HOUR12, 0, "12 hour").setCheckable(true).setChecked(false);
        durationMenu.add(DURATION_MENU_GROUP, HOUR24, 0, "24 hour").setCheckable(true).setChecked(true);
        durationMenu.add(DURATION_MENU_GROUP, DAYS2,  0, "2 days").setCheckable(true).setChecked(false);
        durationMenu.add(DURATION_MENU_GROUP, DAYS3,  0, "3 days").setCheckable(true).setChecked(false);
        durationMenu.add(DURATION_MENU_GROUP, WEEK1,  0, "1 week").setCheckable(true).setChecked(false);
        // Exclusive group: only one duration is checked at a time.
        durationMenu.setGroupCheckable(DURATION_MENU_GROUP, true, true);

        // Set MenuItem icon for action bar.
        MenuItem subMenuItem = durationMenu.getItem();
        subMenuItem.setIcon(R.drawable.ic_menu_content_event);
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isMenuItemMatched = true;

        switch (item.getGroupId())
        {
        case DURATION_MENU_GROUP:
            onDurationItemSelected(item);
            break;
        case TRACE_MENU_GROUP:
            // Return values from the handlers are ignored; any item in either group counts as
            // handled.
            onTraceItemSelected(item);
            break;
        default:
            isMenuItemMatched = super.onOptionsItemSelected(item);
            break;
        }

        return isMenuItemMatched;
    }

    abstract protected boolean onTraceItemSelected(MenuItem item);

    private boolean onDurationItemSelected(MenuItem item)
    {
        boolean status = true;        // status describes the result of the menu selection
        // Re-selecting the checked duration unchecks it, but the duration and the page stay the
        // same.
        item.setChecked(!item.isChecked());
        switch (item.getItemId())
        {
        case HOUR1:
        case HOUR4:
        case HOUR8:
        case HOUR12:
        case HOUR24:
        case DAYS2:
        case DAYS3:
        case WEEK1:
            break;
        default:
            status = false;
        }

        if (status)
        {
            // Only ids in the switch reach here, so get() never falls back to its default of 0.
            int newDuration_minutes = durationMap.get(item.getItemId());
            if (newDuration_minutes != duration_minutes)
            {
                duration_minutes = newDuration_minutes;
                loadUrl(createUrl());
            }
        }

        return status;
    }

    /**
     *  Returns the start time for a range of the given number of minutes ending now.
     *  The current time is first truncated to the last quarter hour, so if the time now is 2:48 am
     *  and 60 minutes are passed in, the result is 1:45 am.
     * @param minutes    length of the range in minutes
     * @return           the start time formatted as yyyyMMddHHmm
     */
    protected String getStartTime(int minutes)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");     // Format of the time query parameter
        Date d = new Date();                                                    // Create current sys time

        // Use a calendar to handle correct rollover
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        int unroundedMinutes = calendar.get(Calendar.MINUTE);
        // Counts whole quarters past the hour; for example, 48 minutes gives 3, which becomes
        // minute 45.
        int mod = unroundedMinutes / 15;
        // Seconds and milliseconds are kept, but the format below drops them.
        calendar.set(Calendar.MINUTE, mod * 15);                                // Truncate to quarter hour
        // Calendar carries the subtraction across hour, day and month boundaries; for example,
        // 00:10 minus 60 minutes gives 23:00 of the previous day.
        calendar.add(Calendar.MINUTE, -minutes);                                // Go back by the range
        
        // Uses the device's default time zone.
        String formattedDate = dateFormat.format(calendar.getTime());
        Log.d(TAG, "getStartTime: " + formattedDate);

        return formattedDate;
    }
}

/*
 * Shows a spectrum analyzer chart fed by a SpectrumThreadHelper that reports through the
 * SpectrumListener callbacks. onCreateView builds the chart, its live, max and min series, the
 * axes and a cursor control. onResume shows a progress dialog and starts the helper, and onPause
 * stops it and drops the dialog. Trace updates and fatal errors arrive on the helper's threads and
 * are posted to the UI thread. The first trace after each resume sets the level units, frequency
 * range, reference level and attenuation label from the start response saved by onSpectrumCreate.
 * Every trace redraws the series, the overrange marker and the cursor data.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumStartResponse;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumThreadHelper;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumAnalyzerData;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumCursorControl;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumListener;
import com.talverex.teechart.TChart;
import com.talverex.teechart.axis.AxisTitle;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.styles.Line;
import com.talverex.teechart.styles.Series;

import java.util.Collections;

public class SpectrumAnalyzerFragment extends SherlockFragment implements SpectrumListener {
    private static final String TAG = "SpectrumAnalyzerFragment";

    /**
     * The trace submenu and its three items share this group id. onOptionsItemSelected uses it to
     * send them to handleGroupSettings instead of handleItemSettings.
     */
    private static final int TRACE_MENU_GROUP = Menu.FIRST;

    // Action Item Ids
    private static final int SPECTRUM_SETTINGS = Menu.FIRST + 1;
    private static final int FULL_SCREEN_ACTION = Menu.FIRST + 2;

    // Trace Ids
    private static final int LIVE_TRACE_ACTION = 5;
    private static final int MAX_TRACE_ACTION = 6;
    private static final int MIN_TRACE_ACTION = 7;

    // Activity Ids
    private static final int ACTIVITY_REPORT_SELECT = 0;
    private static final int ACTIVITY_MANAGE_SETTINGS = 10;

    private static final int LABEL_TEXT_SIZE = 20;

    /**
     * Height of the level axis, laid on top of the rounded minimum that autoReference computes.
     */
    private static final double LEVEL_RANGE = 80;
    private static final String ATTENUATION_PREFIX = "Attn: ";
    private static final String ATTENUATION_POSTFIX = "dB";

    private TChart chart;

    private Series mLiveSeries;
    private Series mMaxSeries;
    private Series mMinSeries;
    private SpectrumThreadHelper spectrumHelper;
    private SpectrumCursorControl spectrumCursorControl;

    View view = null;
    /**
     * Marks that the next trace is the first since creation or since the last onPause.
     */
    private boolean firstTrace = true;
    private boolean autoreferenceOnNextTrace = false;
    private ProgressDialog progressDialog;

    /**
     * Set by onSpectrumCreate. The first-trace setup reads its units and attenuation, so that
     * callback has to come before the first trace.
     */
    private SpectrumStartResponse spectrumStartResponse = null;

    private TChart setupChart() {
        LinearLayout group = (LinearLayout) view.findViewById(R.id.linearLayoutTchart);
        chart = new TChart(getActivity());

        group.addView(chart);

        chart.getPanel().setBorderRound(7);
        chart.getAspect().setView3D(false);
        chart.setBackground(Color.BLACK);
        chart.getWalls().getBack().setColor(Color.BLACK);
        chart.getWalls().getBack().getGradient().setVisible(false);
        chart.getLegend().setVisible(false);
        chart.setAutoRepaint(true);
        chart.removeAllSeries();
        chart.getZoom().setAllow(false);

        // With automatic scaling off, the left axis range changes only through autoReference.
        chart.getAxes().getLeft().setAutomatic(false);
        chart.getHeader().setVisible(false);

        // The overrange marker starts hidden; setOverrange shows or hides it for each trace.
        TextView overrange = (TextView) view.findViewById(R.id.overrange);
        overrange.setVisibility(View.INVISIBLE);

        return chart;
    }

    private void setupSeries(TChart chart) throws Exception {
        // Series are added in the order live, max, min. Because setupChart called removeAllSeries
        // first, chart indexes 0, 1 and 2, used for the pen widths, match these three fields.
        mLiveSeries = Series.createNewSeries(chart.getChart(), Line.class, null);
        mLiveSeries.setColor(Color.WHITE_SMOKE);
        chart.addSeries(mLiveSeries);
        ((Line) chart.getSeries(0)).getLinePen().setWidth(2);

        mMaxSeries = Series.createNewSeries(chart.getChart(), Line.class, null);
        mMaxSeries.setColor(Color.BLUE);
        chart.addSeries(mMaxSeries);
        ((Line) chart.getSeries(1)).getLinePen().setWidth(2);

        mMinSeries = Series.createNewSeries(chart.getChart(), Line.class, null);
        mMinSeries.setColor(Color.GOLD);
        chart.addSeries(mMinSeries);
        // The min trace starts hidden, matching its unchecked menu item.
        mMinSeries.setVisible(false);
        ((Line) chart.getSeries(2)).getLinePen().setWidth(2);
    }

    private void setupAxes(TChart chart) {
        // setup the x-axis
        AxisTitle xAxisTitle = new AxisTitle(chart.getChart());
        xAxisTitle.setCaption("MHz");
        xAxisTitle.getFont().setColor(Color.WHITE);
        xAxisTitle.getFont().setSize(LABEL_TEXT_SIZE);

        xAxisTitle.setCustomSize(5);
        chart.getAxes().getBottom().setTitle(xAxisTitle);
        chart.getAxes().getBottom().setIncrement(5.0);

        chart.getAxes().getLeft().setIncrement(10.0);

        // text size of axis labels
        chart.getAxes().getBottom().getLabels().getFont().setSize(LABEL_TEXT_SIZE);
        chart.getAxes().getLeft().getLabels().getFont().setSize(LABEL_TEXT_SIZE);

        chart.getAxes().getLeft().getLabels().getFont().setColor(Color.WHITE);
        chart.getAxes().getBottom().getLabels().getFont().setColor(Color.WHITE);
    }

    private void setupLevelAxis(String units) {
        // y axis is AC levels
        AxisTitle yAxisTitle = new AxisTitle(chart.getChart());
        yAxisTitle.setCaption(units);
        yAxisTitle.setCustomSize(1);
        yAxisTitle.getFont().setColor(Color.WHITE);
        yAxisTitle.getFont().setSize(LABEL_TEXT_SIZE);
        // Rotated 90 degrees so the caption reads along the vertical axis.
        yAxisTitle.setAngle(90);

        chart.getAxes().getLeft().setTitle(yAxisTitle);
    }

    private void createTraceOptionMenu(Menu menu) {
        SubMenu traceMenu = menu.addSubMenu(TRACE_MENU_GROUP, 0, 0, "Trace Select");
        traceMenu.add(TRACE_MENU_GROUP, LIVE_TRACE_ACTION, 0, "Live").setCheckable(true).setChecked(true);
        traceMenu.add(TRACE_MENU_GROUP, MAX_TRACE_ACTION, 1, "Max").setCheckable(true).setChecked(true);
        traceMenu.add(TRACE_MENU_GROUP, MIN_TRACE_ACTION, 2, "Min").setCheckable(true).setChecked(false);
        // Checkable but not exclusive, so each trace can be switched on or off independently of
        // the others.
        traceMenu.setGroupCheckable(TRACE_MENU_GROUP, true,false);

        // getItem returns the submenu's own entry in the action bar, which gets the icon and is
        // always shown.
        MenuItem traceItem = traceMenu.getItem();
        traceItem.setIcon(R.drawable.ic_menu_trace_select);
        traceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void createSettingsOptionMenu(Menu menu) {
        menu.add(Menu.NONE, SPECTRUM_SETTINGS, 0, R.string.user_settings).setIcon(R.drawable.ic_menu_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void fullScreenOptionMenu(Menu menu) {
        menu.add(Menu.NONE, FULL_SCREEN_ACTION, 0, R.string.full_screen).setIcon(R.drawable.ic_menu_full_screen).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        createTraceOptionMenu(menu);
        fullScreenOptionMenu(menu);
        createSettingsOptionMenu(menu);
    }

    public boolean onTraceItemSelected(MenuItem item) {
        boolean status = true;
        // Android does not toggle checkable options items on its own. The new state is therefore
        // the inverse of the current one, and the same value drives the series visibility.
        boolean check = !item.isChecked();

        item.setChecked(check);

        switch (item.getItemId()) {
            case LIVE_TRACE_ACTION:
                mLiveSeries.setVisible(check);
                break;

            case MAX_TRACE_ACTION:
                mMaxSeries.setVisible(check);
                break;

            case MIN_TRACE_ACTION:
                mMinSeries.setVisible(check);
                break;

            default:
                Log.e(TAG, "TraceItemClick: Unknown selection");
                status = false;
        }

        return status;
    }

    private void onSettingsSelected() {
        Intent i = new Intent(getActivity(), SpectrumPropertiesActivity.class);
        startActivityForResult(i, ACTIVITY_MANAGE_SETTINGS);
    }

    private void onFullScreenSelected() {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.linearLayout1);
        // Uses GONE rather than INVISIBLE, so the hidden panel gives up its layout space. Each
        // call flips between the two states.
        int state = l.getVisibility() == View.VISIBLE ? LinearLayout.GONE : LinearLayout.VISIBLE;
        l.setVisibility(state);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item with a group id, meaning the trace items, goes to the group handler. The action
        // items and home carry Menu.NONE.
        boolean status = (item.getGroupId() != Menu.NONE) ?
                handleGroupSettings(item):
                handleItemSettings(item);

        // The non-short-circuit | always calls the superclass handler too, and reports true if
        // either side handled the item.
        return status | super.onOptionsItemSelected(item);
    }

    private boolean handleGroupSettings(MenuItem item) {
        boolean status = true;

        switch (item.getGroupId()) {
            case TRACE_MENU_GROUP:
                onTraceItemSelected(item);
                break;

            default:
                status = false;
        }

        return status;
    }
    private boolean handleItemSettings(MenuItem item) {
        boolean status = true;

        switch (item.getItemId()) {
            case SPECTRUM_SETTINGS:
                onSettingsSelected();
                break;

            case FULL_SCREEN_ACTION:
                onFullScreenSelected();
                break;

            default:
                // The up button comes with group Menu.NONE and the platform home id, so it lands
                // in this default branch.
                if (item.getItemId() == android.R.id.home)
                {
                    // go back to the report selection activity
                    Intent intent = new Intent(getActivity(), ReportSelectionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else {
                    status = false;
                }
        }

        return status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);

            view = inflater.inflate(R.layout.spectrum_view, container, false);
            getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setupChart();
            setupSeries(chart);
            setupAxes(chart);

            // This must be built after setupSeries so that the three series fields are set. It
            // then receives each trace's data in onTraceUpdate.
            spectrumCursorControl = new SpectrumCursorControl(this, view, chart, mLiveSeries, mMaxSeries, mMinSeries);

        } catch (Exception e) {
            // A failure anywhere in the setup is logged, and the possibly partial view is still
            // returned.
            Log.e(TAG, "onCreate error: " + e.toString());
        }

        return view;
    }

    /**
     * A new helper is built on each resume, with this fragment as its listener. Its port name
     * becomes the activity title before the spectrum is started.
     */
    private void setupSpectrumAnalyzer() {
        // start the spectrum helper
        spectrumHelper = new SpectrumThreadHelper(getActivity(), this);

        // set the actionbar title
        getActivity().setTitle(spectrumHelper.getPortName());

        // kick off the spectrum analyzer
        spectrumHelper.startSpectrum();
    }

    private void destroySpectrumAnalyzer() {

        if (spectrumHelper != null) {
            spectrumHelper.stopSpectrum();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset so the first trace after the next resume redoes the axis, reference and
        // attenuation setup from the new start response.
        firstTrace = true;
        destroySpectrumAnalyzer();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Nulling the dialog is what the later helper callbacks check before touching it.
        progressDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The last argument makes the dialog indeterminate. It stays up until onSpectrumCreate or
        // the first trace dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "",
            getResources().getString(R.string.starting_spectrum), true);
        setupSpectrumAnalyzer();
    }

    @Override
    public void onSpectrumCreate(SpectrumStartResponse spectrumStartResponse) {
        // save spectrum start information
        this.spectrumStartResponse = spectrumStartResponse;
        // This callback and onTraceUpdate come from the helper's threads and may arrive just after
        // onPause cleared the dialog, so both check it for null.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onTraceUpdate(SpectrumAnalyzerData model) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        final SpectrumAnalyzerData traceData = model;
        Activity activity = getActivity();
        // A trace that arrives after the fragment was detached has no screen left to show it.
        if (activity == null) {
            return;
        }
        // Chart and view updates have to run on the UI thread, while this callback runs on the
        // helper's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
                public void run() {

                if (firstTrace) {
                    firstTrace = false;
                    setupLevelAxis(spectrumStartResponse.getUnits());
                    setFrequencyAxisRange(traceData);
                    autoReference(traceData);
                    setAttenuation();
                }
                // When this flag is set, the next trace re-runs autoReference once and then clears
                // the flag.
                if (autoreferenceOnNextTrace) {
                    autoreferenceOnNextTrace = false;
                    autoReference(traceData);
                }
                setOverrange(traceData);
                setTraces(traceData);
                spectrumCursorControl.updateData(traceData);
                // The model is marked not ready only after the series and the cursor control have
                // taken its data.
                traceData.setDataReady(false);
                }
        });
    }

    @Override
    public void onSpectrumDestroyed() {
    }

    @Override
    public void onSpectrumFatalError(int rstring) {
        // Like the other callbacks this one checks for null, since it may arrive after onPause
        // cleared the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        final int errorRstring = rstring;
        Activity activity = getActivity();
        // An error that arrives after the fragment was detached has no screen left to show it.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spectrumFatalDialog(errorRstring);
            }
        });
    }

    @Override
    public void onSpectrumNonFatal() {
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it leads back to report
     * selection.
     */
    private void spectrumFatalDialog(int errorRstring) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The activity is captured now because the click handler runs later and builds its
            // intent from it.
            final Activity activity = getActivity();
            builder.setMessage(errorRstring)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // get back to the report selection screen
                        Intent intent = new Intent(activity, ReportSelectionActivity.class);
                        // As up does, CLEAR_TOP returns to the report selection screen below and
                        // drops this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, ACTIVITY_REPORT_SELECT);
                    }
                });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            Log.e(TAG, "spectrumFatalDialog exception: " + e.getMessage());
        }
    }

    private void autoReference(SpectrumAnalyzerData data) {
        // Collections.min throws on an empty list, so a trace needs at least one point.
        double minimumLevel = Collections.min(data.getTraces().getTrace()).doubleValue();
        // Example: a minimum of -37.4 gives floor(-3.74) = -4, so -40, shifted down to -50. The
        // maximum is then -50 + 80 = 30, which keeps the lowest point at least 10 above the
        // bottom.
        double minimumLevelRounded = Math.floor(minimumLevel / 10) * 10 - 10; // round and shift
        double maximumLevel = minimumLevelRounded + LEVEL_RANGE; // 8 divisions

        chart.getAxes().getLeft().setMaximum(maximumLevel);
        chart.getAxes().getLeft().setMinimum(minimumLevelRounded);
    }

    private void setFrequencyAxisRange(SpectrumAnalyzerData data) {
        // Only the top is rounded up, for example 42.3 becomes 43, so the last point stays inside
        // the axis. The bottom uses the minimum frequency unchanged.
        double maximumFrequency =  Math.ceil(data.getMaximumFrequency());
        chart.getAxes().getBottom().setMaximum(maximumFrequency);
        chart.getAxes().getBottom().setMinimum(data.getMinimumFrequency());
    }

    private void setAttenuation() {
        // An attenuation of 10 gives the label "Attn: 10dB", with no space before the unit.
        String attn = ATTENUATION_PREFIX + spectrumStartResponse.getAttenuation_db() + ATTENUATION_POSTFIX;
        TextView attenuationView = (TextView) view.findViewById(R.id.attenuation);
        attenuationView.setText(attn);
    }

    private void setOverrange(SpectrumAnalyzerData data) {
        TextView overrangeView = (TextView) view.findViewById(R.id.overrange);
        // This is checked on every trace, so the marker hides again once a trace is back in range.
        if (data.isOverrange()) {
            overrangeView.setVisibility(View.VISIBLE);
        } else {
            overrangeView.setVisibility(View.INVISIBLE);
        }
    }

    private void setTraces(SpectrumAnalyzerData data) {
        // Each series is cleared before its points are added, so it holds only the newest trace
        // (live) or the running max and min.
        mLiveSeries.clear();
        mLiveSeries.add(data.getFrequencies(), data.getTraces().getTrace());
        mMaxSeries.clear();
        mMaxSeries.add(data.getFrequencies(), data.getTraces().getMaxTrace());
        mMinSeries.clear();
        mMinSeries.add(data.getFrequencies(), data.getTraces().getMinTrace());
    }
}

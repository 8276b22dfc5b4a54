/*
 * Edits spectrum settings in a form and saves them through the content resolver. onCreate binds
 * the text fields and three spinners, fills the form from mSpectrumProperties, and wires the Apply
 * and Set default buttons. The spinner listeners keep the selected entry text in mRbw, mVbw and
 * mUpdateRate, and the validate methods parse the text fields into the validated fields.
 * createPropertiesInstance combines both sets into a fresh SpectrumProperties, which Apply saves
 * before endActivity sets the result and finishes. Set default resets the same object and refills
 * the form without saving.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumProperties;

import java.io.IOException;

public class SpectrumPropertiesActivity extends SherlockActivity {

    public final static String SPECTRUM_PROPERTIES_DATA = "spectrum_properties_data";
    private static final String TAG = "SpectrumPropertiesActivity";
    private EditText mStartFrequencyText;
    private EditText mStopFrequencyText;
    private EditText mDwellTimeText;
    private EditText mAttenuation;
    private Spinner mUpdateRateSpinner;
    private ArrayAdapter<CharSequence> mUpdateRateSpinnerAdapter;
    private Spinner mRbwSpinner;
    private ArrayAdapter<CharSequence> mRbwSpinnerAdapter;
    private Spinner mVbwSpinner;
    private ArrayAdapter<CharSequence> mVbwSpinnerAdapter;
    /**
     * Text of the currently selected spinner entries, written by the item-selected listeners and
     * parsed only in createPropertiesInstance, so each spinner entry must be numeric text.
     */
    private String mRbw;
    private String mVbw;
    private String mUpdateRate;
    /**
     * Starts as a fresh instance that onCreate updates from the content resolver;
     * createPropertiesInstance later replaces it, so after Apply it holds only what the form
     * supplied.
     */
    private SpectrumProperties mSpectrumProperties = new SpectrumProperties();

    //validated values
    private int mDwellTime_us;
    /**
     * The frequency fields are written only when their own bound check passes, so a rejected entry
     * leaves the previous value in place.
     */
    private double mStopFrequency_mhz;
    private double mStartFrequency_mhz;
    private int mAttenuation_db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spectrum_properties);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mStartFrequencyText = (EditText) findViewById(R.id.startFrequencyEditText);
        mStopFrequencyText = (EditText) findViewById(R.id.stopFrequencyEditText);
        mDwellTimeText = (EditText) findViewById(R.id.dwellTimeEditText);
        mAttenuation = (EditText) findViewById(R.id.attenuationEditText);
        mUpdateRateSpinner = (Spinner) findViewById(R.id.updateRateSpinner);
        mUpdateRateSpinnerAdapter =
                ArrayAdapter.createFromResource(this, R.array.spectrum_update_rates,
                        android.R.layout.simple_spinner_item);
        mUpdateRateSpinner.setAdapter(mUpdateRateSpinnerAdapter);
        mUpdateRateSpinner
                .setOnItemSelectedListener(new SpectrumPropertiesActivity.UpdateRateItemSelectedListener());

        mRbwSpinner = (Spinner) findViewById(R.id.rbwSpinner);
        mRbwSpinnerAdapter =
                ArrayAdapter.createFromResource(this, R.array.spectrum_rbws, android.R.layout.simple_spinner_item);
        mRbwSpinner.setAdapter(mRbwSpinnerAdapter);
        mRbwSpinner.setOnItemSelectedListener(new SpectrumPropertiesActivity.RbwItemSelectedListener());
        mVbwSpinner = (Spinner) findViewById(R.id.vbwSpinner);
        mVbwSpinnerAdapter =
                ArrayAdapter.createFromResource(this, R.array.spectrum_vbws, android.R.layout.simple_spinner_item);
        mVbwSpinner.setAdapter(mVbwSpinnerAdapter);
        mVbwSpinner.setOnItemSelectedListener(new SpectrumPropertiesActivity.VbwItemSelectedListener());

        try {
            // Update runs before populateForm so the form shows the current stored values; any
            // exception is only logged, leaving the form filled as far as populateForm got and the
            // activity open.
            mSpectrumProperties.update(getContentResolver());
            populateForm();
        } catch (Exception e) {
            Log.e(TAG, "cannot populate form: " + e.getMessage());
        }

        Button applyButton = (Button) findViewById(R.id.apply_spectrum_properties_button);
        Button setDefaultButton = (Button) findViewById(R.id.set_default_spectrum_properties_button);

        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Until every check passes, Apply only shows the field errors and the activity
                // stays open; once they pass, the activity finishes whether or not the save
                // succeeds.
                boolean status = validateForm();
                if (status) {
                    // Must follow validateForm, because it reads the validated fields that the
                    // checks have just written.
                    createPropertiesInstance();
                    try {
                        // A failed save is reported with a toast, and the activity finishes with
                        // RESULT_CANCELED below, so the caller can tell that the save failed.
                        mSpectrumProperties.save(view.getContext().getContentResolver());
                    } catch (Exception e) {
                        Log.e(TAG, "setDefaultButton.setOnClickListener cannot save spectrum properties: "
                                + e.getMessage());
                        CharSequence text = view.getResources().getString(R.string.cannot_save_spectrum_properties);
                        Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
                        toast.show();
                        status = false;
                    }
                    endActivity(status);
                }
            }
        });

        setDefaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the in-memory object is reset and shown; nothing is saved until Apply is
                // pressed.
                mSpectrumProperties.defaultValues();
                try {
                    populateForm();
                } catch (Exception e) {
                    Log.e(TAG, "cannot populate form: " + e.getMessage());
                }
            }
        });
    }

    private void endActivity(boolean status) {
        // RESULT_OK only when the properties were saved.
        setResult(status ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private void populateForm() throws IOException {

        Integer dwell = mSpectrumProperties.getDwellTime_us();
        mDwellTimeText.setText(dwell.toString());
        Integer attn = mSpectrumProperties.getAttenuation();
        mAttenuation.setText(attn.toString());

        Double freq = mSpectrumProperties.getStartFrequency_mhz();
        mStartFrequencyText.setText(freq.toString());
        freq = mSpectrumProperties.getStopFrequency_mhz();
        mStopFrequencyText.setText(freq.toString());
        // Milliseconds are shown as seconds and matched by text, e.g. 500 ms becomes 0.5 and the
        // string "0.5", while 1000 ms gives "1.0", so a spinner entry must be written exactly that
        // way to be selected.
        Double updateRate = mSpectrumProperties.getUpdateRate_ms() / 1000.0;
        String update = updateRate.toString();
        // When no entry matches, the loop ends without a match and the spinner keeps its current
        // selection; the RBW and VBW loops below behave the same way.
        for (int i = 0; i < mUpdateRateSpinnerAdapter.getCount(); ++i) {
            if (update.equals(mUpdateRateSpinnerAdapter.getItem(i).toString())) {
                mUpdateRateSpinner.setSelection(i);
                break;
            }
        }
        Integer rbw = mSpectrumProperties.getRbw();
        String srbw = rbw.toString();
        for (int i = 0; i < mRbwSpinnerAdapter.getCount(); ++i) {
            if (srbw.equals(mRbwSpinnerAdapter.getItem(i).toString())) {
                mRbwSpinner.setSelection(i);
                break;
            }
        }
        Integer vbw = mSpectrumProperties.getVbw();
        String svbw = vbw.toString();
        for (int i = 0; i < mVbwSpinnerAdapter.getCount(); ++i) {
            if (svbw.equals(mVbwSpinnerAdapter.getItem(i).toString())) {
                mVbwSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Relies on the listeners having set mRbw, mVbw and mUpdateRate; Integer.parseInt throws
     * NumberFormatException if any of them is not integer text.
     */
    private void createPropertiesInstance() {
        mSpectrumProperties = new SpectrumProperties();
        mSpectrumProperties.setDwellTime_us(mDwellTime_us);
        mSpectrumProperties.setAttenuation(mAttenuation_db);
        mSpectrumProperties.setRbw(Integer.parseInt(mRbw));
        mSpectrumProperties.setVbw(Integer.parseInt(mVbw));
        mSpectrumProperties.setStartFrequency_mhz(mStartFrequency_mhz);
        mSpectrumProperties.setStopFrequency_mhz(mStopFrequency_mhz);
        // Seconds text is turned back into milliseconds, e.g. "0.5" gives 0.5 * 1000.0 = 500.0,
        // cast to 500; the int cast truncates toward zero.
        mSpectrumProperties.setUpdateRate_ms((int)(Double.parseDouble(mUpdateRate)*1000.0));
    }

    private boolean validateForm() {
        boolean status;
        // ensure all validation is performed
        status = validateStartFrequency();
        // Each validator is called before the && so it runs, and sets its field error, even after
        // an earlier check has failed.
        status = validateStopFrequency() && status;
        if (status) {
            // The range check runs only when both frequencies parsed and passed their bounds,
            // since otherwise the fields may still hold older values.
            status = validateFrequencyRange();
        }
        status = validateDwellTime() && status;
        status = validateAttenuation() && status;
        return status;
    }

    private boolean validateStartFrequency() {
        boolean status = true;
        
        try {
            // An empty or non-numeric field makes parseDouble throw NumberFormatException, which
            // gets the same error text as a value below the minimum.
            double startFrequency_mhz = Double.parseDouble(mStartFrequencyText.getText().toString());
            if (startFrequency_mhz < SpectrumProperties.START_FREQUENCY_MIN_MHZ) {
                status = false;
                mStartFrequencyText.setError("Start frequency must be 0.5MHz or greater");
            } else {
                mStartFrequency_mhz = startFrequency_mhz;
            }
        } catch (NumberFormatException e) {
            mStartFrequencyText.setError("Start frequency must be 0.5MHz or greater");
            status = false;
        }

        return status;
    }

    private boolean validateStopFrequency() {
        boolean status = true;
        
        try {
            double stopFrequency_mhz = Double.parseDouble(mStopFrequencyText.getText().toString());
            // Only the upper bound is checked here; the stop frequency's lower limit comes from
            // validateFrequencyRange, which requires it to exceed the start frequency.
            if (stopFrequency_mhz > SpectrumProperties.STOP_FREQUENCY_MAX_MHZ) {
                status = false;
                mStopFrequencyText.setError("Stop frequency must be 85.0MHz or below");
            } else {
                mStopFrequency_mhz = stopFrequency_mhz;
            }
        } catch (NumberFormatException e) {
            mStopFrequencyText.setError("Stop frequency must be 85.0MHz or below");
            status = false;
        }

        return status;
    }

    private boolean validateFrequencyRange() {
        boolean status = true;

        // Equal values are rejected, e.g. start 10.0 and stop 10.0 fail, and the error is shown on
        // the start field.
        if (mStopFrequency_mhz <= mStartFrequency_mhz) {
            status = false;
            mStartFrequencyText.setError("Stop frequency must be greater than start frequency");
        }

        return status;
    }

    private boolean validateDwellTime() {
        boolean status = true;
        
        try {
            // The field is assigned before the limit checks, so a rejected value still overwrites
            // mDwellTime_us.
            mDwellTime_us = Integer.parseInt(mDwellTimeText.getText().toString());
            // Accepted values run from 1 up to DWELL_TIME_MAX_US inclusive; zero and negatives get
            // the "above 0us" error.
            if (mDwellTime_us <= 0) {
                status = false;
                mDwellTimeText.setError("Dwell time must be above 0us");
            } else if (mDwellTime_us > SpectrumProperties.DWELL_TIME_MAX_US) {
                status = false;
                mDwellTimeText.setError("Dwell time must be 100,000us or below");
            }
        } catch (NumberFormatException e) {
            // A non-numeric or empty entry, or one outside the int range, gets the upper-limit
            // message.
            mDwellTimeText.setError("Dwell time must be 100,000us or below");
            status = false;
        }

        return status;
    }

    private boolean validateAttenuation() {
        boolean status = true;

        try {
            // As with dwell time, the value is stored even when it exceeds 50; unlike dwell time,
            // there is no lower bound.
            mAttenuation_db = Integer.parseInt(mAttenuation.getText().toString());
            // Negative values pass this check, since only the maximum is tested.
            if (mAttenuation_db > SpectrumProperties.ATTENUATION_MAX_DB) {
                status = false;
                mAttenuation.setError("Attenuation must be 50dB or below");
            }
        } catch (NumberFormatException e) {
            mAttenuation.setError("Attenuation must be 50dB or below");
            status = false;
        }

        return status;
    }

    /**
     * The onResume and onPause overrides only delegate to the superclass.
     */
    public void onResume() {
        super.onResume();  // Always call the superclass method first
    }

    public void onPause() {
        super.onPause();  // Always call the superclass method first
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing SpectrumAnalyzerActivity in the task
                // to the front and clears the activities above it, including this one; no result
                // is set on this path.
                Intent intent = new Intent(this, SpectrumAnalyzerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    //region Inner Class Definitions
    public class VbwItemSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Stores the display text of the chosen entry, which createPropertiesInstance later
            // parses as an integer.
            mVbw = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first entry of the same string array, so mVbw holds a value after
            // this callback too.
            String[] vbws = parent.getResources().getStringArray(R.array.spectrum_vbws);
            mVbw = vbws[0];
        }
    }

    public class RbwItemSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Stores the display text of the chosen RBW entry, later parsed as an integer.
            mRbw = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first RBW entry when the spinner reports no selection.
            String[] rbws = parent.getResources().getStringArray(R.array.spectrum_rbws);
            mRbw = rbws[0];
        }
    }

    public class UpdateRateItemSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Stores the chosen entry as seconds text, e.g. "0.5", which createPropertiesInstance
            // multiplies by 1000 into milliseconds.
            mUpdateRate = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first update-rate entry, keeping mUpdateRate set for
            // createPropertiesInstance.
            String[] update_rates = parent.getResources().getStringArray(R.array.spectrum_update_rates);
            mUpdateRate = update_rates[0];
        }
    }
    //endregion
}

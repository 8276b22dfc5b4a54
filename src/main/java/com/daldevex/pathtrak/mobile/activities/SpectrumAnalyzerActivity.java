package com.daldevex.pathtrak.mobile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daldevex.pathtrak.mobile.R;

public class SpectrumAnalyzerActivity extends SherlockFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spectrum_layout);
        Fragment fragment = new SpectrumAnalyzerFragment();
        // The fragment goes into android.R.id.content, the activity's root view, on top of the
        // layout set just above. It is added on a first create only; after recreation the fragment
        // manager restores the one added before.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
        }
    }
}

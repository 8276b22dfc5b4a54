/*
 * Shows the text from the intent's "error" extra after installing CloseExceptionHandler as the
 * default handler; pressing Back starts PathtrakActivity.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.exception.CloseExceptionHandler;

public class ErrorActivity extends SherlockActivity{

	TextView error;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CloseExceptionHandler(this));
		setContentView(R.layout.error_view);
		error = (TextView) findViewById(R.id.error);		
		error.setText(getIntent().getStringExtra("error"));
	}

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished and PathtrakActivity
        // is started on top of it.
        Intent intent = new Intent(this, PathtrakActivity.class);
        startActivity(intent);
    }

}

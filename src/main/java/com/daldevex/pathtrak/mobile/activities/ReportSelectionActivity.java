/*
 * Builds the report screen for the port stored as active and titles it with that port's label. If
 * reading the port or building the screen throws, an alert that only OK can close finishes the
 * activity. Up and Back both return to PathtrakActivity with CLEAR_TOP.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;

/**
 * Activity for selecting a report
 *
 */
public class ReportSelectionActivity extends SherlockFragmentActivity {
	private static final String TAG="ReportSelectionActivity";
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Catches Throwable, not just Exception, so errors raised while the layout is built also
    	// lead to the alert instead of a crash.
    	try{
	        super.onCreate(savedInstanceState);
	        // Throws when the port cannot be read, which sends control to the alert before any
	        // layout is set.
	        ActivePort activePort=new ActivePort(this);
	        setTitle(activePort.getPort().getLabel());
	        setContentView(R.layout.activity_report_selection);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	}catch(Throwable e){
    		Log.e(TAG,e.toString());
    		int message_id;
    		
    		// The message depends on orientation: landscape shows port_find_error, any other
    		// orientation shows port_load_error.
    		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    			message_id=R.string.port_find_error;
    		}else{
    			message_id=R.string.port_load_error;
    		}
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the user must press OK, and finish() runs only from that button.
			builder.setMessage(message_id)
			       .setCancelable(false)
			       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                finish();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
			
			
    	}
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    // Respond to the action bar's Up/Home button
		    case android.R.id.home:
		    	// CLEAR_TOP drops the activities above PathtrakActivity, so Up returns to the
		    	// existing main screen.
		    	Intent intent = new Intent(this, PathtrakActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
    
    
    @Override
    public void onBackPressed() {
    	// Back opens the main screen instead of finishing; CLEAR_TOP drops this activity, so
    	// copies do not pile up.
    	Intent intent = new Intent(this, PathtrakActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    } 
}

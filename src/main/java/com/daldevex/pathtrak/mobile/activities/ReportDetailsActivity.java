package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.elements.Features;
import com.daldevex.pathtrak.mobile.views.ViewFactory;

/**
 * Shows one report fragment for the active port on screens where the list and details are not
 * shown side by side.
 */
public class ReportDetailsActivity extends SherlockFragmentActivity {
	private static final String TAG="ReportDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        try{
	    	ActivePort activePort=new ActivePort(this);
	    	this.setTitle(activePort.getPort().getLabel());
        }catch(Exception e){
        	Log.e(TAG,e.toString());
        }
        
        // If the screen is in landscape mode on a large screen, the
        // details are shown in-line with the list so we don't need this activity.
        int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        // A large landscape screen shows details beside the list, so this activity closes at once.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
            screenSize==Configuration.SCREENLAYOUT_SIZE_LARGE) {
            finish();
            return;
        }

        // After a restore the fragment manager brings back the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment.
        	try{
	        	ActivePort activePort=new ActivePort(this);
	        	Features features=new Features(this,activePort.getServer());
	        	
	            // The index is the list position sent by ReportTitlesFragment; it defaults to 0.
	            int index = getIntent().getIntExtra("index", 0);
	            // Create new fragment from our own library
				Fragment newFragment = ViewFactory.createViewFragment(features.getViewFactoryIndex(index));
				// Display the fragment
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, newFragment).commit();
        	}catch(Exception e){
        		Log.e(TAG,e.toString());
        		// Nothing to show: say so and go back to the report list.
        		Toast.makeText(this, R.string.port_load_error, Toast.LENGTH_SHORT).show();
        		finish();
        	}
        }
    }
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    // Respond to the action bar's Up/Home button
		    case android.R.id.home:
		    	// CLEAR_TOP goes back to the selection screen already on the stack instead of
		    	// stacking a new one.
		    	Intent intent = new Intent(this, ReportSelectionActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
}

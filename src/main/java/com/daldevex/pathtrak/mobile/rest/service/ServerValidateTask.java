/*
 * Validates a server in the background by running the two-step mobile initialization while a
 * progress dialog is shown. doInBackground converts both exception types into a MobileInitError
 * and returns it paired with the init response. onPostExecute, on the UI thread, shows an error
 * dialog when the error is set; otherwise it saves the licensed features into the server record
 * and returns to the server list. saveState reads the server field that doInBackground stored.
 */
package com.daldevex.pathtrak.mobile.rest.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.activities.ServersListActivity;
import com.daldevex.pathtrak.mobile.elements.Server;

import java.io.IOException;

public class ServerValidateTask extends AsyncTask<Server, Void, Pair<MobileInitError, MobileInitResponse>> {
	private Activity parentActivity;
	private ProgressDialog progressDialog;	
	private static final String TAG = "ServerValidateTask";
	private Server server = null; 
	
    public ServerValidateTask(Activity activity) {
        this.parentActivity = activity;
    }

	@Override
	protected Pair<MobileInitError, MobileInitResponse> doInBackground(Server... servers) {
		MobileInitError mobileInitError = null;
		MobileInitResponse mobileInitResponse = null;
		// Only the first server is used; an empty argument list throws here.
		server = servers[0];
		try {
			MobileInitRestHandler mobileInitRestHandler = new MobileInitRestHandler(server);
			mobileInitResponse = mobileInitRestHandler.initMobile();
	    } catch (MobileInitException exception) {
	    	mobileInitError = exception.getMobileInitError();
		} catch (IOException e) {
			Log.e(TAG, "initMobile response exception: " + e.getMessage());
			// Non-200 replies and null responses also arrive as IOException, so the user sees them
			// as a connection failure.
			mobileInitError = MobileInitError.CANNOT_CONNECT_TO_SERVER;
		}
		return new Pair<>(mobileInitError, mobileInitResponse);   	
	}
	
    @Override
    protected void onPreExecute() {
    	progressDialog = ProgressDialog.show(parentActivity,"", 
    			parentActivity.getResources().getString(R.string.validating_server), true);    	
    }
    
    @Override
    protected void onPostExecute(Pair<MobileInitError, MobileInitResponse> result) {
        progressDialog.dismiss(); 
        
        // if there are any errors, no further processing is needed
        if (result.first != null) {
        	createServerValidateErrorDialog(result.first);
        } else {
        	// everything checked out OK, save the state and return to the server list
        	saveState(result.second);
	        // The result is set before finish so the caller receives RESULT_OK; CLEAR_TOP then
	        // removes any activities above an existing server list instance.
	        parentActivity.setResult(Activity.RESULT_OK);
	        parentActivity.finish();
			Intent intent = new Intent(parentActivity, ServersListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startActivity(intent);
        }
    }

	private void createServerValidateErrorDialog(MobileInitError mobileInitError) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setMessage(mobileInitError.getRstring())
		.setCancelable(false)
		.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});		
		AlertDialog alert = builder.create();
		alert.show();
	}
		
	private void saveState(MobileInitResponse mobileInitResponse) {
		// Replaces the server's features with those licensed in the step-one response before
		// persisting through the content resolver.
		server.setFeatures(mobileInitResponse.getLicensedFeatures());
		server.saveState(parentActivity.getContentResolver());		
	}	
	
}

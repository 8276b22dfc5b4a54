/*
 * Loads the alarms for one port in the background and hands them to the alarm list fragment.
 * doInBackground reads the first ActivePort and builds an AlarmRequest from its element id. It
 * asks an AlarmServiceRestHandler for that port's server, then maps the reply status to an
 * AlarmRestError; an IOException instead gives CANNOT_CONNECT_TO_SERVER and a null response.
 * onPostExecute runs on the UI thread: a code of 0 shows the alarms, any other code opens an error
 * dialog whose OK button shows an empty list.
 */
package com.daldevex.pathtrak.mobile.rest.service.alarms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.activities.AlarmListFragment;
import com.daldevex.pathtrak.mobile.elements.ActivePort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlarmFetchTask extends AsyncTask<ActivePort, Void, Pair<AlarmRestError, AlarmResponse>> {
	private final static String TAG = "AlarmFetchTask";
	
	private AlarmListFragment alarmListFragment = null;
	private ActivePort activePort = null;
	/**
	 * Read once in the constructor; the error dialog is built on this activity rather than the
	 * fragment's current one.
	 */
	private Activity parentActivity;

	public AlarmFetchTask(AlarmListFragment alarmListFragment){
		this.alarmListFragment = alarmListFragment;
		this.parentActivity = alarmListFragment.getActivity();
	}
	
    protected Pair<AlarmRestError, AlarmResponse> doInBackground(ActivePort... activePort) {
    	AlarmResponse alarmResponse = null;
    	AlarmRestError error = null;

    	// Only the first port is read, so execute must be given at least one.
    	this.activePort = activePort[0];

    	try {
    		AlarmRequest alarmRequest = new AlarmRequest();
    		alarmRequest.setElementId(this.activePort.getPort().getElementId());
    		AlarmServiceRestHandler alarmServiceRestHandler = new AlarmServiceRestHandler( this.activePort.getServer());
    		alarmResponse = alarmServiceRestHandler.getAlarms(alarmRequest);
    		// Status 0 maps to SERVER_OK. A status with no matching entry counts as
    		// CANNOT_CONNECT_TO_SERVER.
    		error = AlarmRestError.getError(alarmResponse.getStatus());
    	} catch (IOException e) {
    		Log.e(TAG, "alarm fetch response exception: " + e.getMessage());
    		error = AlarmRestError.CANNOT_CONNECT_TO_SERVER;
    	}
		// After an IOException the second element is null, so callers must test the error before
		// using the response.
		return new Pair<AlarmRestError, AlarmResponse>(error, alarmResponse);
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Pair<AlarmRestError, AlarmResponse> alarmResponse) {
    	// The user may have left the screen while the alarms loaded; then there is nothing to show.
    	if (alarmListFragment.getActivity() == null) {
    		return;
    	}
    	// Only SERVER_OK has code 0; UNKNOWN_PORT (1) and CANNOT_CONNECT_TO_SERVER (-1) both lead
    	// to the dialog.
    	if (alarmResponse.first.getCode() != 0) {
    		this.createErrorDialog(alarmResponse.first); 
    	} else {
    		alarmListFragment.showAlarms(alarmResponse.second);
    	}
    }

	private void createErrorDialog (AlarmRestError alarmError) {

		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		
		// With cancelling turned off, the dialog can only be closed with OK, so every error ends
		// with the fragment being given a response.
		builder.setMessage(alarmError.getRstring())
			.setCancelable(false)
			.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// An error still hands the fragment a response, one whose alarm list is empty
					// and not null.
					List<Alarm> alarmList = new ArrayList<Alarm>();
    				AlarmResponse alarmResponse = new AlarmResponse();
    				alarmResponse.setAlarms(alarmList);
    				alarmListFragment.showAlarms(alarmResponse);
				}
            });

		AlertDialog alert = builder.create();
		alert.show();
	}
}

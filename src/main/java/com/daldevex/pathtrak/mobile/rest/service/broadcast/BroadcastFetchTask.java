/*
 * Reads or changes the broadcast state of a port's element in the background while a progress
 * dialog covers the screen. The port, and with it the server, is fixed at construction; the
 * request passed to execute decides the operation. doInBackground calls
 * BroadcastServiceRestHandler and maps the reply status to a BroadcastRestError; an IOException
 * gives CANNOT_CONNECT_TO_SERVER and a null response. If the fragment is still attached,
 * onPostExecute dismisses the progress dialog, shows an error dialog for any nonzero code, and
 * then hands the error and response to the fragment.
 */
package com.daldevex.pathtrak.mobile.rest.service.broadcast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.activities.BroadcastFragment;
import com.daldevex.pathtrak.mobile.elements.ActivePort;

import java.io.IOException;

public class BroadcastFetchTask extends AsyncTask<BroadcastStateRequest, Void, Pair<BroadcastRestError, BroadcastStateResponse>> {
	private final static String TAG = "BroadcastFetchTask";

	/**
	 * Set in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private BroadcastFragment broadcastFragment = null;
	private ActivePort activePort = null;

	public BroadcastFetchTask(BroadcastFragment broadcastFragment, ActivePort activePort){
		this.broadcastFragment = broadcastFragment;
		this.activePort = activePort;
	}
	
    protected Pair<BroadcastRestError, BroadcastStateResponse> doInBackground(BroadcastStateRequest... broadcastRequest) {
    	BroadcastStateResponse broadcastStateResponse = null;
    	BroadcastRestError error = null;
    	// Only the first request is used, so execute must be given at least one.
    	BroadcastStateRequest request = broadcastRequest[0];

    	try {
    		BroadcastServiceRestHandler broadcastRestHandler = new BroadcastServiceRestHandler(activePort.getServer());
    		broadcastStateResponse = broadcastRestHandler.requestState(request);
    		error = BroadcastRestError.getError(broadcastStateResponse.getStatus());
    	} catch (IOException e) {
    		Log.e(TAG, "broadcast response exception: " + e.getMessage());
    		error = BroadcastRestError.CANNOT_CONNECT_TO_SERVER;
    	}
		// The response is null when an IOException was caught.
		return new Pair<BroadcastRestError, BroadcastStateResponse>(error, broadcastStateResponse);
    }

    protected void onPreExecute() {
		// This progress dialog must be dismissed in onPostExecute, unless the screen went with it;
		// it is shown with no title or message.
		this.progressDialog = ProgressDialog.show(broadcastFragment.getActivity(), "", "", true);
    }

    protected void onPostExecute(Pair<BroadcastRestError, BroadcastStateResponse> broadcastResponse) {
		// The user may have left the screen while the state loaded; its window, the dialog's
		// too, is then gone and there is nothing to show.
		if (broadcastFragment.getActivity() == null) {
			return;
		}
		progressDialog.dismiss();
    	if (broadcastResponse.first.getCode() != 0) {
    		this.createErrorDialog(broadcastResponse.first); 
    	} 
    	// Called on errors as well, so showState must accept a null response together with a
    	// nonzero error.
    	broadcastFragment.showState(broadcastResponse.first, broadcastResponse.second);
    }

	private void createErrorDialog (BroadcastRestError broadcastError) {

		// getActivity() was checked for null in onPostExecute before this is reached.
		AlertDialog.Builder builder = new AlertDialog.Builder(broadcastFragment.getActivity());
		
		builder.setMessage(broadcastError.getRstring())
			.setCancelable(false)
			.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
            });

		AlertDialog alert = builder.create();
		alert.show();
	}
}

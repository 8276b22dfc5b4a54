/*
 * Shows the active port's broadcast state on one toggle button and lets the user switch it. On
 * resume it loads the active port and builds a BroadcastStateRequest for that port's element id.
 * It then sends the request with state 0 to read the current state. A click sends state 2 or 1 to
 * turn broadcast on or off. The fetch task and the port-error path both report through showState,
 * which sets the button's check, enabled flag and label.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.rest.service.broadcast.BroadcastFetchTask;
import com.daldevex.pathtrak.mobile.rest.service.broadcast.BroadcastRestError;
import com.daldevex.pathtrak.mobile.rest.service.broadcast.BroadcastStateRequest;
import com.daldevex.pathtrak.mobile.rest.service.broadcast.BroadcastStateResponse;

public class BroadcastFragment extends SherlockFragment{

	private static final String TAG = "BroadcastActivity";
	private BroadcastStateRequest broadcastStateRequest = null;
	private ActivePort activePort = null;
	private ToggleButton broadcastButton;	

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		View view = inflater.inflate(R.layout.broadcast, container, false);
		setHasOptionsMenu(true);
		
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		broadcastButton = (ToggleButton)view.findViewById(R.id.broadcastButton);		
		
		broadcastButton.setOnClickListener(
			    new View.OnClickListener() {
			        public void onClick(View v) {
			            // Perform action on clicks
			            final boolean on = ((ToggleButton)v).isChecked();
			            // The toggle has already flipped when this listener runs, so on is the
			            // state being requested.
			            setBroadcastState(on);			      
			        }
			    });
	
		return view;
	}
	
    @Override
	public void onResume(){
		super.onResume();
        
        try {
			activePort = new ActivePort(getActivity());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// Without a port there is no state to read or switch.
			showState(BroadcastRestError.UNKNOWN_PORT, null);
			return;
		}
        
		// The request is rebuilt on each resume and then reused by the click handler for this
		// port.
		broadcastStateRequest = new BroadcastStateRequest(activePort.getPort().getElementId());
		getBroadcastState();
	}
	
	public void showState(BroadcastRestError broadcastRestError, BroadcastStateResponse broadcastStateResponse){
		
		// A code at or below zero counts as success, and only then is the response read. Response
		// states use their own numbering, 0 off, 1 on and -1 no HSM, and any other value leaves
		// the button as it was.
		if(broadcastRestError.getCode() <= 0){
			if (broadcastStateResponse.getState() == 0){
				broadcastButton.setEnabled(true);
				broadcastButton.setChecked(false);
				broadcastButton.setText(R.string.broadcast_disabled);
			}
			else if(broadcastStateResponse.getState() == 1){
				broadcastButton.setEnabled(true);
				broadcastButton.setChecked(true);
				broadcastButton.setText(R.string.broadcast_enabled);		
			}
			else if(broadcastStateResponse.getState() == -1){
				broadcastButton.setChecked(false);
				broadcastButton.setEnabled(false);
				broadcastButton.setText(R.string.no_hsm);	
			}
		}
		else{
			// Every error path disables the button and shows the disabled label.
			broadcastButton.setChecked(false);
			broadcastButton.setEnabled(false);
			broadcastButton.setText(R.string.broadcast_disabled);			
		}

	}
	
	private void getBroadcastState(){
		//states {none 0, off 1, on 2}
		broadcastStateRequest.setState(0);
		new BroadcastFetchTask(this, activePort).execute(broadcastStateRequest);		
	}
	
	private void setBroadcastState(boolean on){
		//send the requested state to the server
		if(on){
			// Using the request numbering above, 2 asks for on and 1 for off.
			broadcastStateRequest.setState(2);
		}
		else{
			broadcastStateRequest.setState(1);
		}
		
		new BroadcastFetchTask(this, activePort).execute(broadcastStateRequest);		
	}
	
}

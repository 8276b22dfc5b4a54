package com.daldevex.pathtrak.mobile.rest.service.ports;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.pathtrak.mobile.rest.service.MobileInitException;
import com.daldevex.pathtrak.mobile.rest.service.MobileInitResponse;
import com.daldevex.pathtrak.mobile.rest.service.MobileInitRestHandler;

import java.io.IOException;
import java.util.List;

/**
 * Handles one request per intent on the IntentService worker thread: checks the server, then
 * refreshes that server's rows in the ports table.
 */
public class PortRestService extends IntentService {

	public static final String TAG = "PortRestService";
	public static final String SERVER_ERROR_STATE_CHANGE_BROADCAST_ACTION = 
	"com.daldevex.pathtrak.mobile.rest.service.ports.servererrorstatechange.broadcast";

	private Server server = null;
    private int serverId;

    public PortRestService() {
		super(TAG);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		
		int requestType = intent.getIntExtra(PortServiceHelper.ELEMENT_REQUEST_TYPE, 0);

        // Zero when the extra is absent; the same id picks the server, the updates row and the
        // port rows to replace.
        serverId =  intent.getIntExtra(PortServiceHelper.SERVER_ID, 0);
		
		boolean makingRequest = true;
		
		switch (requestType) {
			case PortServiceHelper.ELEMENT_REQUEST_TYPE_PORT:
				// Ports are fetched only when the server check ends with status 0.
				makingRequest = checkServer();
				if (makingRequest) getPorts();
				break;
			default:
				Log.e(TAG, "Unknown service request: " + requestType);
				break;
		}
			
	}

	// verify the server is still alive
	// returns true if it is alive, false otherwise
	private boolean checkServer() {
		
		// Status -1 means no contact; 0 means the init call succeeded; any other value is the code
		// from MobileInitException.
		int status = -1;
		MobileInitResponse mobileInitResponse = null;
		server = null;

		try {		
			server = new Server(this.getContentResolver(), serverId);
			MobileInitRestHandler mobileInitRestHandler = new MobileInitRestHandler(server);
			mobileInitResponse = mobileInitRestHandler.initMobile();	
			status = 0;
		} catch (MobileInitException e) {
			status = e.getMobileInitError().getCode();
			Log.e(TAG, "checkServer failed status: " + status);
		} catch (IOException e) {
			// Server communication exceptions report the same state as a general exception.
			status = -1;
			Log.e(TAG, "checkServer failed: could not communicate with server");
		} catch (Throwable t) {
			status = -1;
			Log.e(TAG, "checkServer failed: could not communicate with server");
		}
		finally {
			// Saves the state only when the status changed or a fresh init reply brought features,
			// so an unchanged failure writes nothing.
			if (server != null && 
				(server.getStatus() != status ||
				 mobileInitResponse != null))
				updateServerStatus(status, mobileInitResponse);
		}
		
		return (status == 0);
	}

	// update the server status
	private void updateServerStatus(int status, MobileInitResponse mobileInitResponse) {

		boolean notify = false;
		
		// The comparison has to run before setStatus, or the change would never be seen and no
		// broadcast would be sent.
		if (server.getStatus() != status)
			notify = true;
		
		//update the features if needed 
		if (mobileInitResponse != null)
			server.setFeatures(mobileInitResponse.getLicensedFeatures());
		
		//update the server
		server.setStatus(status);
		server.saveState(getContentResolver());
		
		//notify the status change if needed
		if (notify) {
			Log.e(TAG, "change in status found sending event");
			Intent intent = new Intent();
	        intent.setAction(SERVER_ERROR_STATE_CHANGE_BROADCAST_ACTION);
	        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	// request update of ports
	private void getPorts () {
		try {
			PortRequest portRequest = buildPortRequest();
			PortServiceRestHandler portServiceRestHandler = new PortServiceRestHandler(server);
			PortResponse portResponse = portServiceRestHandler.getPorts(portRequest);
			// An empty or missing list leaves both the stored ports and the stored timestamp
			// untouched.
			if (portResponse.getPorts() == null || portResponse.getPorts().size() == 0) {
				// nothing to do
				return;
			}
			// otherwise update ports table
			List<Port> ports = portResponse.getPorts();
			ContentValues[] newValues = new ContentValues[ports.size()];
			int portCount = 0;
			for (Port port : portResponse.getPorts()) {
				newValues[portCount] = new ContentValues();
				newValues[portCount].put("port_label", port.getLabel());
                newValues[portCount].put("server_id", serverId);
                newValues[portCount].put("port_uid", port.getElementId());
                newValues[portCount].put("rpm_type", port.getRpmType());
                newValues[portCount].put("rpm_label", port.getRpmLabel());
                newValues[portCount].put("hcu_label", port.getHcuLabel());
				portCount++;
            }
			// Replaces only this server's rows, so the port lists of other servers are kept.
			getContentResolver().delete(PathtrakProvider.PORTS_URI, PathtrakProvider.portServerSelection(serverId), null);

			getContentResolver().bulkInsert(PathtrakProvider.PORTS_URI, newValues);

			// The timestamp is stored only after the new rows, so a failed delete or insert is asked
			// for again by the next request.
			updateUpdateTable(portResponse.getTimestamp());

		} catch (Exception e) {
			Log.e(TAG, "Error retrieving ports from rest service: " + e.getMessage());
		}	
	}
	
	// build request to get ports
	private PortRequest buildPortRequest() throws IllegalArgumentException {
		
		PortRequest portRequest = new PortRequest();
		
		portRequest.setUser(server.getUser());

		long lastTimestamp = 0;

        Uri uri = Uri.parse(PathtrakProvider.UPDATES_URI + "/" + serverId);
		// we want to read the update entry of the selected server.  We only want to extract the timestamp field
		final String[] projection = {"timestamp"};

		// Reads the single updates row for this server through the id appended to the path.
		Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
		// will be 0 if cursor is empty

		if (cursor.getCount() < 1) {
		    // insert an entry if this is the first time for this server
			ContentValues cv  = new ContentValues();
			// A first-time server gets a row with timestamp 0, which updateUpdateTable can later
			// update, and the request asks with 0.
			cv.put("timestamp", 0);
            cv.put("server_id", serverId);
			this.getContentResolver().insert(PathtrakProvider.UPDATES_URI, cv);
		} else {
			// there should only be one result	
			cursor.moveToFirst();
			lastTimestamp = cursor.getLong(0);
		}	    
		cursor.close();
		    
		
		portRequest.setLastTimestamp(lastTimestamp);

		return portRequest;
	}
	
	
	
	
	private void updateUpdateTable(long timestamp) {
		
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		Uri uri = Uri.parse(PathtrakProvider.UPDATES_URI + "/" + serverId);
        this.getContentResolver().update(uri, values, null, null);
	}
}

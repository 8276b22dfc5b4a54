/*
 * Throttles port refreshes per server. updatePorts starts PortRestService with a port request only
 * when that server has no recorded request, or its last one is more than TIME_BETWEEN_REQUESTS
 * old. The times sit in a static map keyed by server id, which every helper instance in the
 * process shares.
 */
package com.daldevex.pathtrak.mobile.rest.service.ports;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

// we don't want to call the method multiple times within a minute
public class PortServiceHelper {

	public static final String TAG = "PortServiceHelper";
	public static final String ELEMENT_REQUEST_TYPE = "ports_request";
    public static final String SERVER_ID = "server_id";
	public static final int ELEMENT_REQUEST_TYPE_PORT = 1;

	public final static long TIME_BETWEEN_REQUESTS = 60000;	// have to wait a minute between requests per server

	private Context mContext;
	/**
	 * Static so the throttle holds across helper instances; the capacity of 2 only sets the
	 * initial size.
	 */
	private static SparseArray<Long> mLastRequestTimes = new SparseArray<Long>(2);

	public PortServiceHelper(Context context) {
		this.mContext = context;
	}

	// get all ports
	public void updatePorts(int serverId) {
		long currentTime = System.currentTimeMillis();

		Log.d(TAG, "updatePorts1: " + currentTime);
		Long lastRequestTime = mLastRequestTimes.get(serverId);

		// Example: after a request at 0 ms, a call at exactly 60000 ms is refused because the gap
		// must exceed the limit, and one at 60001 ms goes through.
		if (lastRequestTime == null || (currentTime - lastRequestTime) > TIME_BETWEEN_REQUESTS) {

			Log.d(TAG, "updatePorts2: " + currentTime +", "+ lastRequestTime);
			// The time is recorded before the service starts, so a fetch that fails or returns
			// nothing still blocks retries for the whole interval.
			mLastRequestTimes.put(serverId, currentTime);
			
			Intent requestIntent = new Intent(mContext, PortRestService.class);
			
			requestIntent.putExtra(PortServiceHelper.ELEMENT_REQUEST_TYPE, PortServiceHelper.ELEMENT_REQUEST_TYPE_PORT);
			requestIntent.putExtra(PortServiceHelper.SERVER_ID, serverId);

			mContext.startService(requestIntent);
		}
	}

}

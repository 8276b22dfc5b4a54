package com.daldevex.pathtrak.mobile.rest.service.broadcast;

/**
 * Gson container for the broadcast reply: state 0 off, 1 on, -1 no HSM.
 */
public class BroadcastStateResponse {
	private int status;
	private int state;

	public int getStatus() {
		return status;
	}

	/**
	 * Separate from status. -1 means no HSM, not a failed request.
	 */
	public int getState() {
		return state;
	}
}

package com.daldevex.pathtrak.mobile.rest.service.broadcast;

import android.util.SparseArray;

import com.daldevex.pathtrak.mobile.R;

/**
 * Maps the broadcast service's status codes to message resources.
 */
public enum BroadcastRestError {
	
	SERVER_OK(0, R.string.server_ok),
	UNKNOWN_FAILURE(1, R.string.cannot_change_broadcast_state),
	UNKNOWN_PORT(2, R.string.unknown_port),
	/**
	 * Set when the request fails; its code is above 0, so the fragment shows it as an error.
	 */
	CANNOT_CONNECT_TO_SERVER(3, R.string.server_validate_cannot_connect),
	CANNOT_CHANGE_BROADCAST_STATE(-1, R.string.cannot_change_broadcast_state);

	private final int code;
	private final int rstring;

	/**
	 * Returns CANNOT_CONNECT_TO_SERVER for any code with no entry.
	 */
	public static BroadcastRestError getError(int code)
	{
		return errorMap.get(code, CANNOT_CONNECT_TO_SERVER);
	}
	
	private static final SparseArray<BroadcastRestError> errorMap = new SparseArray<BroadcastRestError>(values().length);
	
	static
	{
		for(BroadcastRestError error : values())
		{
			errorMap.put(error.code, error);
		}
	}
	
	private BroadcastRestError(int code, int rstring)
	{
		this.code = code;
		this.rstring = rstring;
	}
	
	public int getCode()
	{
		return code;
	}
	
	public int getRstring()
	{
		return rstring;
	}
	
}

/*
 * Maps the numeric status of an alarm reply to an error value carrying a string resource for its
 * message. getError looks the status up in a SparseArray filled once from every constant, keyed by
 * its code.
 */
package com.daldevex.pathtrak.mobile.rest.service.alarms;

import android.util.SparseArray;

import com.daldevex.pathtrak.mobile.R;

public enum AlarmRestError {
	
	SERVER_OK(0, R.string.server_ok),
	UNKNOWN_PORT(1, R.string.unknown_port),
	CANNOT_CONNECT_TO_SERVER(-1, R.string.server_validate_cannot_connect);

	private final int code;
	private final int rstring;

	/**
	 * Returns CANNOT_CONNECT_TO_SERVER for any code with no entry, for example 2.
	 */
	public static AlarmRestError getError(int code)
	{
		return errorMap.get(code, CANNOT_CONNECT_TO_SERVER);
	}
	
	/**
	 * Enum constants are created before this field, so values() is complete when the map is sized
	 * and filled below.
	 */
	private static final SparseArray<AlarmRestError> errorMap = new SparseArray<AlarmRestError>(values().length);
	
	static
	{
		for(AlarmRestError error : values())
		{
			errorMap.put(error.code, error);
		}
	}
	
	private AlarmRestError(int code, int rstring)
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

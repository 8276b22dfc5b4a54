/*
 * Maps the status codes returned by the server init calls to outcomes, each paired with a string
 * resource id for the message shown to the user; 0 means success and -1 a failed connection. A
 * SparseArray filled once from every constant gives getError a lookup by code.
 */
package com.daldevex.pathtrak.mobile.rest.service;

import android.util.SparseArray;

import com.daldevex.pathtrak.mobile.R;

public enum MobileInitError {
	SERVER_OK(0, R.string.server_ok),
	SERVER_NOT_LICENSED(1, R.string.server_not_licensed),
	USER_NOT_VALID(2, R.string.user_not_valid),
	CLIENT_INCOMPATIBLE(3, R.string.client_incompatible),
	USER_NO_PERMISSION(4, R.string.user_no_permission),
	CANNOT_CONNECT_TO_SERVER(-1, R.string.server_validate_cannot_connect);
	
	private final int code;
	private final int rstring;


	private static final SparseArray<MobileInitError> errorMap;

	static {
		errorMap = new SparseArray<MobileInitError>(values().length);
		// If two constants shared a code, the later one would replace the earlier in the map.
		for (MobileInitError error : values()) {
			errorMap.put(error.code, error);
		}
	}

	/**
	 * A code with no entry is reported as CANNOT_CONNECT_TO_SERVER.
	 */
	public static MobileInitError getError(int code) {
		return errorMap.get(code, CANNOT_CONNECT_TO_SERVER);
	}
	
	MobileInitError(int code, int rstring) {
		this.code = code;
		this.rstring = rstring;
	}
	
	public int getCode() {
		return code;
	}

	public int getRstring() {
		return rstring;
	}
}

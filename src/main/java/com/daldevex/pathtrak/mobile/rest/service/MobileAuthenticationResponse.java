package com.daldevex.pathtrak.mobile.rest.service;

/**
 * Gson container for the init2 reply from the server
 */
public class MobileAuthenticationResponse {
	private int status;

	/**
	 * Reads 0 when the reply has no status field, since Gson leaves a missing int at its default.
	 */
	public int getStatus() {
		return status;
	}
}

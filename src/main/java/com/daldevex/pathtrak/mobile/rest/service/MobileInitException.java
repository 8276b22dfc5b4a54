/*
 * Checked exception carrying a server init status code, resolved once in the constructor to its
 * MobileInitError.
 */
package com.daldevex.pathtrak.mobile.rest.service;

public class MobileInitException extends Exception {
	private MobileInitError mobileInitError;
	
	public MobileInitException(int errorCode) {
		super("MobileInitException: " + errorCode);
		mobileInitError = MobileInitError.getError(errorCode);
	}

	public MobileInitError getMobileInitError() {
		return mobileInitError;
	}
}

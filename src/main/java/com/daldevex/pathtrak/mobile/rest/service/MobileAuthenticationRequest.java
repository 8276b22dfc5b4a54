/*
 * Holds the user name and password for the second init request, each passed through
 * EValueUtil.hide with a nonce before being stored. It appends the stored values to a URI as query
 * parameters "u" and "h". Both setters must run before setQueryUri for the values to be present.
 */
package com.daldevex.pathtrak.mobile.rest.service;

import android.net.Uri;
import android.util.Log;

import com.daldevex.utils.EValueUtil;

public class MobileAuthenticationRequest {
	private static final String TAG = "MobileAuthenticationRequest";
	private static final String USER = "u";
	private static final String PASSWORD = "h";
	private String user;
	private String password;

	public String getUser() {
		return user;
	}

	public void setUser(String user, String nonce) {
		Log.e(TAG, "User: " + user + ", nonce: " + nonce);
		this.user = EValueUtil.hide(user, nonce);		
		Log.e(TAG, "User: " + user + ", nonce: " + nonce + "euser: " + this.user);

	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password, String nonce) {
		this.password = EValueUtil.hide(password, nonce);
		Log.e(TAG, "Password hidden, nonce: " + nonce);
	}

	public Uri.Builder setQueryUri(Uri baseUri) {
		// buildUpon returns a fresh builder, so baseUri is left unchanged.
		Uri.Builder uri = baseUri.buildUpon();
		uri.appendQueryParameter(USER, user);
		uri.appendQueryParameter(PASSWORD, password);
		return uri;
	}	
}

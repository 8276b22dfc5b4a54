package com.daldevex.utils;

public class Utils {
	private static final String SALT = "";

	/**
	 * The digest stored for a server's password and sent, hidden, to the server's init2.
	 */
	public static String Md5DigestPassword(String password) {
		// A stored server's password field holds this digest, and the add-server test compares
		// against it.
		return Md5.md5(password, SALT);
	}
}

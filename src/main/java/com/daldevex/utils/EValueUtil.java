package com.daldevex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Hides a value for the query string, keyed by the nonce the server gave: the value's bytes are
 * XOR-ed with the nonce's in turn, then written in URL-safe Base64. The server reverses it.
 */
public class EValueUtil {
	/**
	 * The nonce must have at least one byte; with none, the modulo throws ArithmeticException.
	 * Example: a 5-byte value and a 3-byte nonce use key bytes 0,1,2,0,1, and give 7 Base64
	 * characters.
	 */
	public static String hide(String value, String nonce) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		byte[] key = nonce.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= key[i % key.length];
		}
		// URL-safe with no padding or line breaks, so the result can go into a query string as it
		// is.
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
}

package com.daldevex.pathtrak.mobile.rest.service;

import java.util.List;

/**
 * Gson container for the init1 reply from the server
 */
public class MobileInitResponse {
	private int status;
	private String nonce;
	private List<String> licensedFeatures;

	/**
	 * Reads 0 when the field is missing from the reply.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Null when the reply has no nonce.
	 */
	public String getNonce() {
		return nonce;
	}

	/**
	 * Null, not empty, when the reply has no licensedFeatures.
	 */
	public List<String> getLicensedFeatures() {
		return licensedFeatures;
	}
}

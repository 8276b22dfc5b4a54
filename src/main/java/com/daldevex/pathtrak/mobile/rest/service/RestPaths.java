/*
 * Relative REST path segments appended with appendEncodedPath, so their slashes stay path
 * separators; BASE_URL goes first, then an endpoint such as INIT_URL1.
 */
package com.daldevex.pathtrak.mobile.rest.service;

public class RestPaths {
	public final static String BASE_URL = "services";
	public final static String ALARMS_URL = "mobile/alarms";
	public final static String BROADCAST_URL = "mobile/elements/broadcast";
	public final static String PORTS_URL = "mobile/elements/ports";
	public final static String INIT_URL1 = "mobile/init1";
	public final static String INIT_URL2 = "mobile/init2";
	public final static String SPECTRUM_URL = "direct/spectrum-analyzer";	
}

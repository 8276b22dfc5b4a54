/*
 * Exposes fixed client version numbers: getVersion joins major, minor and build with dots, giving
 * "1.1.0", and getApiVersion unboxes the API number, 1.
 */
package com.daldevex.pathtrak.mobile;

public class Version {
	public static final Integer CLIENT_VERSION_MAJOR = 1;
	public static final Integer CLIENT_VERSION_MINOR = 1;
	public static final Integer CLIENT_VERSION_BUILD = 0;
	public static final Integer CLIENT_API_VERSION = 1;
	
	public static String getVersion(){
		return CLIENT_VERSION_MAJOR.toString() + "." + CLIENT_VERSION_MINOR.toString() + "." + CLIENT_VERSION_BUILD.toString();
	}
	
	public static int getApiVersion(){
		return CLIENT_API_VERSION;
	}
	
}

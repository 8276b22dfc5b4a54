/*
 * Integer alarm severity levels, from WARNING at 2 up to CRITICAL at 5.
 */
package com.daldevex.pathtrak.mobile.rest.service.alarms;

public class AlarmSeverity {
	public final static int CRITICAL = 5;
	public final static int MAJOR = 4;
	public final static int MINOR = 3;
	public final static int WARNING = 2;

}

package com.daldevex.pathtrak.mobile.rest.service.alarms;

/**
 * Gson container for one alarm: severity as in AlarmSeverity, timestamp in ms since the epoch.
 */
public class Alarm {
	private String type;
	private int severity;
	private long timestamp;

	/**
	 * Null when the alarm has no type in the reply.
	 */
	public String getType() {
		return type;
	}

	public int getSeverity() {
		return severity;
	}

	/**
	 * Milliseconds since the epoch, as the class comment says.
	 */
	public long getTimestamp() {
		return timestamp;
	}
}

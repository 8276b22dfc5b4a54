package com.daldevex.pathtrak.mobile.rest.service.alarms;

import java.util.List;

/**
 * Gson container for the alarms reply from the server
 */
public class AlarmResponse {
	private int status;
	private List<Alarm> alarms;

	/**
	 * Reads 0 when the field is missing.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Null when the reply has no alarms field.
	 */
	public List<Alarm> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<Alarm> alarms) {
		this.alarms = alarms;
	}
}

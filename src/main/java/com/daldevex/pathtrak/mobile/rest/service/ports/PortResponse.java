package com.daldevex.pathtrak.mobile.rest.service.ports;

import java.util.List;

/**
 * Gson container for the ports reply: the ports and the server's time of its newest port change.
 */
public class PortResponse {
	private List<Port> ports;
	private long timestamp;

	/**
	 * Null when the reply has no ports field.
	 */
	public List<Port> getPorts() {
		return ports;
	}

	/**
	 * Reads 0 when the reply has no timestamp.
	 */
	public long getTimestamp() {
		return timestamp;
	}
}

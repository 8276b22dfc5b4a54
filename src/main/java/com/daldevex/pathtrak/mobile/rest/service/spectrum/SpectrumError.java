package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import android.util.SparseArray;

import com.daldevex.pathtrak.mobile.R;

/**
 * Errors returned from Spectrum Analyzer REST service
 *
 */
public enum SpectrumError {

    PORT_INVALID(1, R.string.invalid_port),
    MAX_CONNECTIONS(2, R.string.spectrum_max_connections),
	PORT_DISABLED(3, R.string.port_disabled),
	CANNOT_CONNECT_HCU(4, R.string.cannot_connect_hcu),
	IO_FAIL(5, R.string.cannot_connect_hcu), // shares the cannot_connect_hcu message
	/**
	 * getTrace lets this code through as a normal reply instead of throwing.
	 */
	NO_DATA_AVAILABLE(6, R.string.no_data_available), // not really an error, checked separately
	CONNECTION_CLOSED(7, R.string.connection_closed),
    SESSION_TIMED_OUT(8, R.string.session_timed_out);

    // our errors start at 1
    private static final SparseArray<SpectrumError> errorMap = new SparseArray<SpectrumError>(SpectrumError.values().length);

    static {
        for (SpectrumError error : SpectrumError.values()) {
        	errorMap.put(error.getCode(), error);
        }
    }

    /**
     * Returns IO_FAIL for a code that has no entry, such as 0 or an unknown server code.
     */
    public static SpectrumError getError(int errorCode) {
        return errorMap.get(errorCode, IO_FAIL);
    }

	private final int code;
	private final int rstring;

	private SpectrumError(int errorCode, int stringId) {
		this.code = errorCode;
		this.rstring = stringId;
	}

	public int getCode() {
		return this.code;
	}
	
	public int getRstring() {
		return this.rstring;
	}
}

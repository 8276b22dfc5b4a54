/*
 * Checked exception for a nonzero spectrum reply status. The message carries the raw code, and
 * getSpectrumError gives its mapped SpectrumError.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

public class SpectrumException extends Exception {
	
	private SpectrumError spectrumError;
	
	public SpectrumException(int spectrumErrorCode) {
		super("SpectrumException: " + spectrumErrorCode);
		// An unlisted code is reported as IO_FAIL.
		spectrumError = SpectrumError.getError(spectrumErrorCode);
	}
	
	public SpectrumError getSpectrumError() {
		return spectrumError;
	}

}

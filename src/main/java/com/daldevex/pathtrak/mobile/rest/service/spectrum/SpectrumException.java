package com.daldevex.pathtrak.mobile.rest.service.spectrum;

public class SpectrumException extends Exception {
	
	private SpectrumError spectrumError;
	
	public SpectrumException(int spectrumErrorCode) {
		super("SpectrumException: " + spectrumErrorCode);
		// May be null for an unlisted code, so callers must check getSpectrumError.
		spectrumError = SpectrumError.getError(spectrumErrorCode);
	}
	
	public SpectrumError getSpectrumError() {
		return spectrumError;
	}

}

/*
 * Holds one spectrum trace that Gson parses from the server's GET trace reply. Gson fills the
 * fields by their own names, so the accessor names, which drop the _mhz and _db10 suffixes, have
 * no effect on parsing. SpectrumRestHandler.getTrace returns the response only when status is 0 or
 * the NO_DATA_AVAILABLE code.
 */
package com.daldevex.pathtrak.mobile.rest.service.spectrum;

import java.util.List;

/**
 * Gson container for GET trace response from the server
 *
 */
public class SpectrumDataResponse {
	
	/**
	 * A nonzero value maps to a SpectrumError through SpectrumError.getError, so callers must read
	 * it to tell a real trace from an empty poll.
	 */
	private int status;
	private int sequenceNumber;
    private double minimumFrequency_mhz;
    private double frequencyStep_mhz;
    private int numberFrequencyPoints;
    private List<Integer> levels_db10;
    private boolean overrange;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public double getMinimumFrequency() {
        return minimumFrequency_mhz;
    }

    public void setMinimumFrequency(double minimumFrequency_mhz) {
        this.minimumFrequency_mhz = minimumFrequency_mhz;
    }

    public double getFrequencyStep() {
        return frequencyStep_mhz;
    }

    public void setFrequencyStep(double frequencyStep_mhz) {
        this.frequencyStep_mhz = frequencyStep_mhz;
    }

    public int getNumberFrequencyPoints() {
        return numberFrequencyPoints;
    }

    public void setNumberFrequencyPoints(int numberFrequencyPoints) {
        this.numberFrequencyPoints = numberFrequencyPoints;
    }

	public List<Integer> getLevels() {
		return levels_db10;
	}
	public void setLevels(List<Integer> levels_db10) {
		this.levels_db10 = levels_db10;
	}

	public boolean isOverrange() { return overrange; }

	public void setOverrange(boolean overrange) { this.overrange = overrange; }
}

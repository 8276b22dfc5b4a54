/*
 * Callback contract for a spectrum session: creation with its start response, each trace update,
 * teardown, and fatal or non-fatal errors.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumStartResponse;

public interface SpectrumListener 
{
	void onSpectrumCreate(SpectrumStartResponse spectrumStartResponse);
	void onTraceUpdate(SpectrumAnalyzerData spectrumAnalyzerData);
	void onSpectrumDestroyed();
	void onSpectrumFatalError(int errorDrawableId);
	void onSpectrumNonFatal();
}

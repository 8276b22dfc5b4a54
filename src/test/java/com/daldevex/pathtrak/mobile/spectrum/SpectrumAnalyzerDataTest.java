/*
 * Checks that integer trace levels are divided by ten. The current trace is the last one set,
 * while max and min are taken point by point over all three traces, e.g. 30, 0 and 10 give max 3.0
 * and min 0.0.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SpectrumAnalyzerDataTest {

	@Test
	public void maxAndMinRunOverEveryTrace() {
		SpectrumAnalyzerData data = new SpectrumAnalyzerData();
		data.setTrace(Arrays.asList(10, -5, 30));
		data.setTrace(Arrays.asList(20, -10, 0));
		data.setTrace(Arrays.asList(15, -7, 10));
		assertEquals(Arrays.asList(1.5, -0.7, 1.0), data.getTraces().getTrace());
		assertEquals(Arrays.asList(2.0, -0.5, 3.0), data.getTraces().getMaxTrace());
		assertEquals(Arrays.asList(1.0, -1.0, 0.0), data.getTraces().getMinTrace());
	}
}

/*
 * Checks that the range and attenuation getters depend on the RPM type passed in. For RPM3000, set
 * values come back unchanged. For RPM1000, frequencies are clamped to 5–65 MHz and attenuation is
 * moved to a multiple of ten.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpectrumPropertiesTest {

	@Test
	public void onlyAnRpm3000GoesOutside5To65MhzAndStepsOf10Db() {
		SpectrumProperties properties = new SpectrumProperties();
		properties.setStartFrequency_mhz(0.5);
		properties.setStopFrequency_mhz(85);
		properties.setAttenuation(24);
		assertEquals(0.5, properties.getStartFrequency_mhz("RPM3000"), 0);
		assertEquals(85, properties.getStopFrequency_mhz("RPM3000"), 0);
		assertEquals(24, properties.getAttenuation("RPM3000"));
		assertEquals(5, properties.getStartFrequency_mhz("RPM1000"), 0);
		assertEquals(65, properties.getStopFrequency_mhz("RPM1000"), 0);
		// 24 dB becomes 20 here, and below 25 becomes 30, so a value ending in five goes up to the
		// next ten.
		assertEquals(20, properties.getAttenuation("RPM1000"));
		properties.setStartFrequency_mhz(6);
		properties.setStopFrequency_mhz(60);
		properties.setAttenuation(25);
		// Frequencies already inside 5–65 MHz pass through unchanged for RPM1000.
		assertEquals(6, properties.getStartFrequency_mhz("RPM1000"), 0);
		assertEquals(60, properties.getStopFrequency_mhz("RPM1000"), 0);
		assertEquals(30, properties.getAttenuation("RPM1000"));
	}
}

/*
 * Checks that each error enum's getError finds, for each constant's own code, a constant with the
 * same message (or, for broadcast, the same code), and that certain codes map to the listed
 * fallback constants.
 */
package com.daldevex.pathtrak.mobile.rest.service;

import static org.junit.Assert.assertEquals;

import com.daldevex.pathtrak.mobile.rest.service.alarms.AlarmRestError;
import com.daldevex.pathtrak.mobile.rest.service.broadcast.BroadcastRestError;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

	@Test
	public void eachCodeFindsItsOwnMessageAndAnUnknownCodeCannotConnect() {
		// Comparing messages rather than constants allows two constants to share a code if they
		// share a message.
		for (MobileInitError error : MobileInitError.values()) {
			assertEquals(error.getRstring(), MobileInitError.getError(error.getCode()).getRstring());
		}
		for (AlarmRestError error : AlarmRestError.values()) {
			assertEquals(error.getRstring(), AlarmRestError.getError(error.getCode()).getRstring());
		}
		for (SpectrumError error : SpectrumError.values()) {
			assertEquals(error.getRstring(), SpectrumError.getError(error.getCode()).getRstring());
		}
		for (BroadcastRestError error : BroadcastRestError.values()) {
			assertEquals(error.getCode(), BroadcastRestError.getError(error.getCode()).getCode());
		}
		// Each code here is expected to return that enum's connection or I/O failure constant.
		assertEquals(MobileInitError.CANNOT_CONNECT_TO_SERVER, MobileInitError.getError(5));
		assertEquals(AlarmRestError.CANNOT_CONNECT_TO_SERVER, AlarmRestError.getError(2));
		assertEquals(SpectrumError.IO_FAIL, SpectrumError.getError(9));
		assertEquals(BroadcastRestError.CANNOT_CONNECT_TO_SERVER, BroadcastRestError.getError(4));
	}
}

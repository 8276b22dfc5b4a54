package com.daldevex.pathtrak.mobile.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldevex.pathtrak.mobile.rest.service.alarms.AlarmRestError;
import com.daldevex.pathtrak.mobile.rest.service.broadcast.BroadcastRestError;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

	@Test
	public void eachCodeFindsItsOwnMessageAndAnUnknownCodeNone() {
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
		assertNull(MobileInitError.getError(5));
		assertNull(AlarmRestError.getError(2));
		assertNull(SpectrumError.getError(0));
		assertNull(BroadcastRestError.getError(3));
	}
}

/*
 * Checks the spectrum settings form: it shows stored settings, resets to defaults, stores applied
 * values, and refuses out-of-range or non-numeric entries with a message on the field at fault
 * while staying open. The form helper reads four text fields and three spinners; apply fills only
 * the text fields, so spinner choices are set beforehand.
 */
package com.daldevex.pathtrak.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SpectrumSettingsTest extends AppTestBase {
	/**
	 * Order is shared by apply's values, refused's field argument and the error list in
	 * eachFieldIsChecked.
	 */
	private static final int[] FIELDS = {R.id.startFrequencyEditText, R.id.stopFrequencyEditText,
			R.id.dwellTimeEditText, R.id.attenuationEditText};

	/**
	 * The update rate spinner shows seconds, so a stored 2000 ms reads as "2.0".
	 */
	private static List<String> form(Activity activity) {
		List<String> shown = new ArrayList<>();
		for (int id : FIELDS) {
			shown.add(((EditText) activity.findViewById(id)).getText().toString());
		}
		for (int id : new int[] {R.id.updateRateSpinner, R.id.rbwSpinner, R.id.vbwSpinner}) {
			shown.add(String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem()));
		}
		return shown;
	}

	/**
	 * Values go into FIELDS in order and apply is clicked; spinners are left as they are.
	 */
	private static void apply(Activity activity, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
		}
		activity.findViewById(R.id.apply_spectrum_properties_button).performClick();
	}

	/** The error the form shows on a field after apply, the form staying open. */
	private String refused(int field, String... values) {
		Activity activity = launch(SpectrumPropertiesActivity.class);
		apply(activity, values);
		assertFalse(activity.isFinishing());
		// String.valueOf turns a missing error into "null", so a field that passed fails the
		// comparison.
		return String.valueOf(((EditText) activity.findViewById(field)).getError());
	}

	@Test
	public void formShowsTheStoredSettingsAndApplyStoresNewOnes() throws Exception {
		SpectrumProperties stored = new SpectrumProperties();
		stored.setStartFrequency_mhz(1.5);
		stored.setStopFrequency_mhz(42);
		stored.setDwellTime_us(2000);
		stored.setAttenuation(20);
		stored.setUpdateRate_ms(2000);
		stored.setRbw(1000);
		stored.setVbw(30);
		stored.save(resolver());
		Activity activity = launch(SpectrumPropertiesActivity.class);
		// Doubles print with a decimal point (42 becomes "42.0"); dwell and attenuation print as
		// integers.
		assertEquals(Arrays.asList("1.5", "42.0", "2000", "20", "2.0", "1000", "30"), form(activity));
		activity.findViewById(R.id.set_default_spectrum_properties_button).performClick();
		// Defaults: 5 to 65 MHz, 100 us dwell, 0 dB, 0.5 s update, RBW 300, VBW 100.
		assertEquals(Arrays.asList("5.0", "65.0", "100", "0", "0.5", "300", "100"), form(activity));

		((Spinner) activity.findViewById(R.id.updateRateSpinner)).setSelection(3);
		((Spinner) activity.findViewById(R.id.rbwSpinner)).setSelection(0);
		((Spinner) activity.findViewById(R.id.vbwSpinner)).setSelection(3);
		// Lets the spinner selections settle before apply reads them.
		idle();
		apply(activity, "0.5", "85", "100000", "50"); // the limits themselves pass
		assertTrue(activity.isFinishing());
		// Reopening the form shows the stored values; spinner positions 3, 0 and 3 read back as
		// 5.0, 30 and 300.
		assertEquals(Arrays.asList("0.5", "85.0", "100000", "50", "5.0", "30", "300"),
				form(launch(SpectrumPropertiesActivity.class)));
	}

	@Test
	public void eachFieldIsChecked() {
		String start = "Start frequency must be 0.5MHz or greater";
		String stop = "Stop frequency must be 85.0MHz or below";
		String dwell = "Dwell time must be 100,000us or below";
		String attenuation = "Attenuation must be 50dB or below";
		assertEquals(start, refused(FIELDS[0], "0.4", "65", "100", "0"));
		assertEquals(stop, refused(FIELDS[1], "5", "85.1", "100", "0"));
		// Equal start and stop are refused, so stop must be strictly greater, and the message sits
		// on the start field.
		assertEquals("Stop frequency must be greater than start frequency",
				refused(FIELDS[0], "30", "30", "100", "0"));
		assertEquals(dwell, refused(FIELDS[2], "5", "65", "100001", "0"));
		assertEquals(attenuation, refused(FIELDS[3], "5", "65", "100", "51"));
		// Words in every field fail each field's own range check, giving the same message as an
		// out-of-range number.
		String[] words = {"low", "high", "long", "much"};
		String[] errors = {start, stop, dwell, attenuation};
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(errors[i], refused(FIELDS[i], words));
		}
	}
}

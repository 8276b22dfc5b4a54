/*
 * Checks that ErrorActivity shows the report passed in its "error" extra unchanged, and that
 * pressing back starts PathtrakActivity.
 */
package com.daldevex.pathtrak.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;

import org.junit.Test;

public class ErrorActivityTest extends AppTestBase {

	@Test
	public void showsTheReportGivenAndBackReturnsToTheMainScreen() {
		String report = "************ CAUSE OF ERROR ************\n\njava.lang.IllegalStateException: no port\n";
		ErrorActivity error = launch(ErrorActivity.class, new Intent(app, ErrorActivity.class).putExtra("error", report));
		assertEquals(report, ((TextView) error.findViewById(R.id.error)).getText().toString());
		// Back starts the main activity rather than only closing this one, so the next started
		// intent names PathtrakActivity.
		error.onBackPressed();
		assertEquals(PathtrakActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
	}
}

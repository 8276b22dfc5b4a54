/*
 * Starts a live spectrum session against the test server, then stops that server so each later
 * trace fetch fails. The test then counts failures through the listener, which records only fatal
 * messages. The first three failures in a row must return true without a fatal callback. The
 * fourth must return false and report the lost-connection message exactly once.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumStartResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpectrumAnalyzerTest extends AppTestBase {

	@Test
	public void onlyTheFourthTraceFailureInARowIsFatal() throws Exception {
		storeServer(url(), 0);
		activatePort(101);
		List<Integer> fatal = new ArrayList<>();
		SpectrumAnalyzer analyzer = new SpectrumAnalyzer(new ActivePort(Robolectric.buildActivity(Activity.class).get()),
				new SpectrumProperties(), new SpectrumListener() {
					public void onSpectrumCreate(SpectrumStartResponse response) {
					}

					public void onTraceUpdate(SpectrumAnalyzerData data) {
					}

					public void onSpectrumDestroyed() {
					}

					public void onSpectrumFatalError(int message) {
						fatal.add(message);
					}

					public void onSpectrumNonFatal() {
					}
				});
		analyzer.start();
		// The session was already started, so only the trace requests after this point meet a
		// stopped server.
		standIn.stop();
		for (int i = 0; i < 3; i++) {
			assertTrue(analyzer.getTrace());
		}
		// Three failures have passed, and none of them may have reached onSpectrumFatalError yet.
		assertEquals(0, fatal.size());
		assertFalse(analyzer.getTrace());
		assertEquals(Arrays.asList(R.string.lost_connection_to_server), fatal);
	}
}

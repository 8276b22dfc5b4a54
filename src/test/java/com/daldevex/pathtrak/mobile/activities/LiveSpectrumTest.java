/*
 * Exercises the live spectrum screen against a local server whose data allows one spectrum session
 * at a time. Each test stores a server, makes a port active by element id, may save a frequency
 * range and attenuation, launches SpectrumAnalyzerActivity and waits until marker 1's live readout
 * has text. The tests check the axes, the markers, the menu and the overrange sign, and that the
 * session and its "spectrumthread" thread end on pause, on recreation, after a late trace, when a
 * stop comes before the start ran, and when the server drops the session.
 */
package com.daldevex.pathtrak.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.HandlerThread;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.rest.service.spectrum.SpectrumThreadHelper;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumAnalyzerData;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumListener;
import com.daldevex.pathtrak.mobile.spectrum.SpectrumProperties;
import com.talverex.teechart.TChart;
import com.talverex.teechart.axis.Axis;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

public class LiveSpectrumTest extends AppTestBase {

	/**
	 * data() asserts that the original setting is present, so a changed data file fails here
	 * instead of silently keeping two sessions.
	 */
	@Override
	protected File dataFile() throws Exception {
		// One session at a time: a second starts only once the first was stopped.
		return data("\"maxSpectrumSessions\": 2", "\"maxSpectrumSessions\": 1");
	}

	/**
	 * Saved through the provider before launch, so the activity reads these values when it starts
	 * its session.
	 */
	private void settings(double start, double stop, int attenuation) throws Exception {
		SpectrumProperties properties = new SpectrumProperties();
		properties.setStartFrequency_mhz(start);
		properties.setStopFrequency_mhz(stop);
		properties.setAttenuation(attenuation);
		properties.save(resolver());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Readouts read "Label:value"; the number after the first colon is parsed, so "Freq:20.00"
	 * gives 20.0.
	 */
	private static double readout(Activity activity, int id) {
		String text = text(activity, id);
		return Double.parseDouble(text.substring(text.indexOf(':') + 1));
	}

	/** Marker 1's live, max and min readouts are all near the level the port has there. */
	private static void assertLevel(Activity activity, double level) {
		for (int id : new int[] {R.id.marker1_live, R.id.marker1_max, R.id.marker1_min}) {
			// A tolerance of 3 either way allows for trace-to-trace noise.
			assertEquals(level, readout(activity, id), 3);
		}
	}

	/**
	 * Walks the menu depth first, descending into submenus, and selects every leaf item whose
	 * title matches, not only the first.
	 */
	private static void select(Activity activity, Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.hasSubMenu()) {
				select(activity, item.getSubMenu(), title);
			} else if (title.equals(String.valueOf(item.getTitle()))) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
	}

	@Test
	public void liveSpectrumShowsTracesAxesAndMarkers() throws Exception {
		storeServer(url(), 0);
		activatePort(101); // RPM3000: the stored range and attenuation go out as they are
		settings(0.5, 85, 24);
		Activity activity = launch(SpectrumAnalyzerActivity.class);
		waitFor(() -> !text(activity, R.id.marker1_live).isEmpty());
		assertEquals("Node 12A Return", activity.getTitle());
		assertEquals("Attn: 24dB", text(activity, R.id.attenuation));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.overrange).getVisibility());
		// The chart is the first child of the chart layout.
		TChart chart = (TChart) ((ViewGroup) activity.findViewById(R.id.linearLayoutTchart)).getChildAt(0);
		Axis bottom = chart.getAxes().getBottom();
		Axis left = chart.getAxes().getLeft();
		assertEquals(0.5, bottom.getMinimum(), 0);
		assertEquals(85, bottom.getMaximum(), 0); // the last point, 84.8, rounded up
		assertEquals("dBmV", left.getTitle().getCaption());
		// The lowest level is the noise floor (-38) less its noise: the axis starts a step below its ten.
		assertEquals(0, left.getMinimum() % 10, 0);
		assertTrue(left.getMinimum() <= -48 && left.getMinimum() > -61);
		// The left axis always spans 80, so a minimum of -50 gives a maximum of 30.
		assertEquals(80, left.getMaximum() - left.getMinimum(), 0);
		// Marker 1 starts at 20 MHz, on the 5 dBmV carrier at 19.6 MHz.
		assertEquals("Freq:20.00", text(activity, R.id.marker1_xposition));
		assertLevel(activity, 5);

		// Max and min part once a later trace came in; each series still holds one trace's points.
		waitFor(() -> readout(activity, R.id.marker1_max) > readout(activity, R.id.marker1_min));
		for (int i = 0; i < 3; i++) {
			// Worked: (85 - 0.5) / 0.3 = 281.67, truncated to 281, plus the first point gives 282
			// points, from 0.5 to 84.8 MHz.
			assertEquals((int) ((85 - 0.5) / 0.3) + 1, chart.getSeries(i).getCount()); // 300 kHz steps
		}

		// A long click opens the "Marker Set" dialog fragment; idle lets its transaction run
		// before it is looked up.
		activity.findViewById(R.id.marker1_button).performLongClick();
		idle();
		Dialog dialog = ((DialogFragment) ((SpectrumAnalyzerActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("Marker Set")).getDialog();
		EditText frequency = (EditText) dialog.findViewById(R.id.set_frequency);
		frequency.setText("0.2");
		dialog.findViewById(R.id.set_button).performClick();
		// 0.2 is below the 0.5 MHz start, so the dialog stays open and the error sits on the
		// field.
		assertEquals("Frequency must be at least 0.5", String.valueOf(frequency.getError()));
		frequency.setText("36");
		dialog.findViewById(R.id.set_button).performClick();
		// Idle runs the posted dismissal and marker move before the checks.
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Freq:35.90", text(activity, R.id.marker1_xposition)); // the point nearest 36 MHz
		assertLevel(activity, 2); // the 2 dBmV carrier at 36 MHz

		// The down event just right of the marker's pixel at 35.9 MHz grabs it, and the move drags
		// it to the pixel for 50 MHz.
		int y = chart.getHeight() / 2;
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bottom.valueToPixel(35.9) + 5, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bottom.valueToPixel(50), y, 0));
		// The marker snaps to the 0.3 MHz grid from 0.5: a value of exactly 50 gives (50 - 0.5) /
		// 0.3 = 165 steps, so "Freq:50.00"; the pixel round trip keeps the expectation in line
		// with the chart's own scale.
		double to = bottom.pixelToValue(bottom.valueToPixel(50));
		assertEquals(String.format("Freq:%.2f", 0.5 + 0.3 * Math.round((to - 0.5) / 0.3)),
				text(activity, R.id.marker1_xposition));
		assertLevel(activity, -38); // the noise floor

		Menu menu = optionsMenu(activity);
		select(activity, menu, "Live");
		select(activity, menu, "Min");
		assertFalse(chart.getSeries(0).getVisible());
		assertTrue(chart.getSeries(1).getVisible());
		assertTrue(chart.getSeries(2).getVisible());
		// Live is a toggle: selecting it again shows series 0 once more.
		select(activity, menu, "Live");
		assertTrue(chart.getSeries(0).getVisible());
		// Full screen hides linearLayout1; a second selection brings it back.
		select(activity, menu, text(R.string.full_screen));
		assertEquals(View.GONE, activity.findViewById(R.id.linearLayout1).getVisibility());
		select(activity, menu, text(R.string.full_screen));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout1).getVisibility());
	}

	@Test
	public void pausingStopsTheSessionSoAnotherStarts() throws Exception {
		storeServer(url(), 0);
		activatePort(103); // RPM1000: the attenuation kept to steps of 10
		settings(0.5, 85, 4);
		// The thread snapshot is taken before setup, so the "spectrumthread" found afterwards is
		// this activity's own session thread.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<SpectrumAnalyzerActivity> first = Robolectric.buildActivity(SpectrumAnalyzerActivity.class).setup();
		Thread session = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("spectrumthread") && !before.contains(t)).findFirst().get();
		Activity activity = first.get();
		waitFor(() -> !text(activity, R.id.marker1_live).isEmpty());
		// The saved 4 dB, kept to steps of 10, becomes 0.
		assertEquals("Attn: 0dB", text(activity, R.id.attenuation));
		// The 35 dBmV carrier is above the 30 dBmV the port takes without attenuation.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overrange).getVisibility());

		// Only pause runs before the wait, so the session thread's end is shown to come from
		// pausing, not from stop or destroy.
		first.pause();
		waitFor(() -> !session.isAlive());
		first.stop().destroy();
		// With one session allowed, this screen gets traces only if the first session was stopped
		// on the server.
		Activity second = launch(SpectrumAnalyzerActivity.class);
		waitFor(() -> !text(second, R.id.marker1_live).isEmpty());
	}

	@Test
	public void recreatedWithTheMarkerDialogOpenKeepsOneAnalyzerAndClosesTheDialog() throws Exception {
		storeServer(url(), 0);
		activatePort(101);
		ActivityController<SpectrumAnalyzerActivity> controller = Robolectric.buildActivity(SpectrumAnalyzerActivity.class).setup();
		int views = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount();
		controller.get().findViewById(R.id.marker1_button).performLongClick();
		idle();
		// Recreating destroys the activity and builds a new one, as a configuration change does,
		// with the marker dialog open.
		controller.recreate();
		idle();
		// The same child count as on first creation shows that no second analyzer view was added;
		// the dialog is not restored.
		assertEquals(views, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("Marker Set"));
		controller.pause().stop().destroy();
	}

	@Test
	public void traceArrivingAfterTheUserLeftIsDropped() throws Exception {
		storeServer(url(), 0);
		activatePort(101);
		ActivityController<SpectrumAnalyzerActivity> controller = Robolectric.buildActivity(SpectrumAnalyzerActivity.class).setup();
		SpectrumAnalyzerFragment fragment = (SpectrumAnalyzerFragment) controller.get().getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		// Destroyed first, then a trace is delivered to the old fragment; the test passes as long
		// as this throws nothing.
		controller.pause().stop().destroy();
		fragment.onTraceUpdate(new SpectrumAnalyzerData()); // as the helper's timer thread delivers a trace a moment late
	}

	@Test
	public void aStopBeforeThePostedStartHasRunStillStopsTheSessionAndItsThread() throws Exception {
		storeServer(url(), 0);
		activatePort(101);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The listener is a proxy that answers null to every call, so only the session's own life
		// is observed.
		SpectrumThreadHelper helper = new SpectrumThreadHelper(Robolectric.buildActivity(Activity.class).get(),
				(SpectrumListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SpectrumListener.class}, (p, m, a) -> null));
		HandlerThread session = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("spectrumthread") && !before.contains(t)).findFirst().get();
		// Pausing the session thread's looper holds the posted start, so the stop is queued behind
		// it; unPause then runs both in that order.
		shadowOf(session.getLooper()).pause();
		helper.startSpectrum();
		helper.stopSpectrum();
		shadowOf(session.getLooper()).unPause();
		// The thread must still end, and the launch below shows the server's single session was
		// released.
		waitFor(() -> !session.isAlive());
		// The server holds one session at a time: the screen's own starts once that one was stopped.
		Activity activity = launch(SpectrumAnalyzerActivity.class);
		waitFor(() -> !text(activity, R.id.marker1_live).isEmpty());
	}

	@Test
	public void aSessionTheServerDroppedEndsInTheFatalDialog() throws Exception {
		// A timeout of 0 makes this second server drop each session at once; it is separate, so
		// the per-test server keeps its data.
		StandInServer dropping = startStandIn(data("\"sessionTimeout_s\": 60", "\"sessionTimeout_s\": 0"));
		try {
			storeServer("http://127.0.0.1:" + dropping.getPort(), 0);
			activatePort(101);
			Activity activity = launch(SpectrumAnalyzerActivity.class);
			waitFor(() -> dialogMessage() != null);
			assertEquals(text(R.string.session_timed_out), dialogMessage());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			idle();
			Intent list = shadowOf(activity).getNextStartedActivity();
			assertEquals(ReportSelectionActivity.class.getName(), list.getComponent().getClassName());
			assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // the dead screen is dropped
		} finally {
			// Stopped here even when an assertion fails, since teardown stops only the server
			// started for each test.
			dropping.stop();
		}
	}
}

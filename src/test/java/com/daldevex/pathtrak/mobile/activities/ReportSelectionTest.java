/*
 * Drives the main screen, the report list and the report detail screens under Robolectric against
 * a server whose data file is edited for these tests. It checks which reports a port offers, how
 * alarms are ordered and coloured, how broadcast is read and toggled, and that work finishing
 * after the user has left a screen ends without throwing. Every test starts with the server stored
 * by the @Before method. Most open a report through openReport and then poll with waitFor, because
 * results fill the views asynchronously.
 */
package com.daldevex.pathtrak.mobile.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.PathtrakApplication;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ReportSelectionTest extends AppTestBase {

	/** The server licenses fewer features, in its own order, one unknown to the app; port 101's alarms come out of order; port 103's is info level. */
	@Override
	protected File dataFile() throws Exception {
		// The licensed list becomes broadcast, history and alarms; history is not offered in the
		// report list, so the port test expects only port summary, broadcast and alarms.
		File file = data("\"licensedFeatures\": [\"alarms\", \"live_spectrum\", \"broadcast\", \"spectrum_summary\", \"spectrum_density\"]",
				"\"licensedFeatures\": [\"broadcast\", \"history\", \"alarms\"]");
		String text = new String(Files.readAllBytes(file.toPath()), UTF_8);
		// Adds a severity 3 alarm ahead of the Ingress alarm, so port 101's alarms arrive
		// unsorted, and lowers overrange from 3 to 1; if either search text stops matching the
		// data file, replace leaves it unchanged and the alarm tests fail.
		Files.write(file.toPath(), text.replace("{\"type\": \"Ingress",
				"{\"type\": \"Upstream level low\", \"severity\": 3, \"timestamp\": 0}, {\"type\": \"Ingress")
				.replace("overrange\", \"severity\": 3", "overrange\", \"severity\": 1").getBytes(UTF_8));
		return file;
	}

	@Before
	public void storeTheServer() throws Exception {
		// Tests that need a second record store the same host again under another spelling of the
		// URL.
		storeServer(url(), 0);
	}

	/**
	 * Renders each row with no recycled view and no parent; a plain text row gives its text, an
	 * alarm row gives type/severity word/colour as eight hex digits, e.g. "Noise floor
	 * rising/Major/ffffa500".
	 */
	private static String[] items(ListAdapter adapter) {
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			View row = adapter.getView(i, null, null);
			items[i] = row instanceof TextView ? ((TextView) row).getText().toString()
					: String.format("%s/%s/%08x", ((TextView) row.findViewById(R.id.alarm_type)).getText(),
							((TextView) row.findViewById(R.id.alarm_severity)).getText(),
							((TextView) row.findViewById(R.id.alarm_severity)).getCurrentTextColor());
		}
		return items;
	}

	@Test
	public void portFoundByTheStartOfItsLabelOpensItsReportList() throws Exception {
		// The trailing slash makes a second record for the same host; setting its status to -1
		// leaves only the first online, so suggestions come from one server.
		storeServer(url() + "/", 0);
		Server inError = new Server(resolver(), url() + "/");
		inError.setStatus(-1);
		inError.saveState(resolver());
		PathtrakActivity main = launch(PathtrakActivity.class);
		PortSelectFragment select = (PortSelectFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor(() -> select.mOnlineServers.size() == 1);
		select.textView.setText("node 1");
		// Nodes 12A and 14B of the online server; the server in error's copies are not offered.
		waitFor(() -> select.textView.getAdapter().getCount() == 2);
		// The dropdown is shown and the looper idled before committing, so completion position 0
		// picks the first suggestion, which the title check shows is Node 12A.
		select.textView.showDropDown();
		idle();
		select.textView.onCommitCompletion(new CompletionInfo(0, 0, null));

		// The selection only records a started intent, so the report list is launched by hand from
		// it.
		ReportSelectionActivity list = launch(ReportSelectionActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("Node 12A Return", list.getTitle());
		assertArrayEquals(new String[] {text(R.string.port_summary), text(R.string.broadcast), text(R.string.alarms)},
				items(((ListFragment) list.getSupportFragmentManager().findFragmentById(R.id.titles)).getListAdapter()));
		// Back does not just finish: it starts the main screen with CLEAR_TOP so the one below is
		// reused.
		list.onBackPressed();
		Intent back = shadowOf(list).getNextStartedActivity();
		assertEquals(PathtrakActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void recreatedMainScreenKeepsOnePortSelection() {
		// If the main screen added its port selection again on recreate as well as restoring it,
		// the content view would gain a child and the counts would differ.
		ActivityController<PathtrakActivity> main = Robolectric.buildActivity(PathtrakActivity.class).setup();
		int views = ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildCount();
		main.recreate();
		assertEquals(views, ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildCount());
		main.pause().stop().destroy();
	}

	@Test
	public void reloadPassAndFilterAfterTheUserLeftEndQuietly() throws Exception {
		ActivityController<PathtrakActivity> main = Robolectric.buildActivity(PathtrakActivity.class).setup();
		PortSelectFragment select = (PortSelectFragment) main.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor(() -> select.mOnlineServers.size() == 1);
		main.pause();
		// Waits for the reload thread to end after the pause, so the two calls below are the only
		// work touching the destroyed fragment; the test passes if neither throws.
		select.runReload.join();
		main.stop().destroy();
		select.reload(); // as the reload thread goes on with its pass once the user has left
		select.getDescriptionsFor("node"); // as the filter's thread runs a query typed just before
	}

	@Test
	public void alarmsAndBroadcastStateArrivingAfterTheUserLeftAreDropped() throws Exception {
		// Holding AsyncTask work in a paused executor lets the fragment be removed before any
		// background result is delivered.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Fragment alarms = openReport(101, R.string.alarms);
		FragmentManager fragments = alarms.getFragmentManager();
		fragments.beginTransaction().remove(alarms).commit();
		fragments.executePendingTransactions();
		background.runAll(); // the alarms come back once the user has left
		// Runs the results posted to the main looper against the removed fragment.
		idle();
		// The broadcast state comes back with an error, whose dialog would need the screen.
		ContentValues url = new ContentValues();
		// Status 9 is a reply that unknownStatusOrEmptyReplyShowsCannotConnect shows ends in a
		// cannot-connect dialog.
		url.put("url", answering("{\"status\": 9}"));
		// No selection, so every stored server row takes the new URL.
		resolver().update(PathtrakProvider.SERVERS_URI, url, null, null);
		Fragment broadcast = openReport(101, R.string.broadcast);
		fragments = broadcast.getFragmentManager();
		fragments.beginTransaction().remove(broadcast).commit();
		fragments.executePendingTransactions();
		background.runAll();
		idle();
	}

	@Test
	public void portSummaryShowsLabelIdHcuAndRpm() throws Exception {
		View summary = openReport(103, R.string.port_summary).getView();
		TextView rpm = summary.findViewById(R.id.rpm_text);
		// The RPM text arrives asynchronously, so its non-empty length marks the summary as loaded
		// before the other fields are read.
		waitFor(() -> rpm.length() > 0);
		assertEquals("Node 21C Return", ((TextView) summary.findViewById(R.id.port_label_text)).getText().toString());
		assertEquals("103", ((TextView) summary.findViewById(R.id.port_id_text)).getText().toString());
		assertEquals("HCU South 2", ((TextView) summary.findViewById(R.id.hcu_text)).getText().toString());
		assertEquals("RPM 2-A", rpm.getText().toString());
	}

	@Test
	public void alarmsAreSortedBySeverityWithItsWordAndColour() throws Exception {
		ListFragment alarms = (ListFragment) openReport(101, R.string.alarms);
		waitFor(() -> alarms.getListAdapter() != null);
		// Expected order is Critical, Major, Minor, Warning with red, orange, yellow and cyan; the
		// inserted severity 3 alarm lands third as Minor.
		assertArrayEquals(new String[] {"Ingress above threshold 2/Critical/ffff0000", "Noise floor rising/Major/ffffa500",
				"Upstream level low/Minor/ffffff00", "Impulse noise detected/Warning/ff00ffff"}, items(alarms.getListAdapter()));
	}

	@Test
	public void infoAlarmIsListedWithoutASeverityWord() throws Exception {
		ListFragment alarms = (ListFragment) openReport(103, R.string.alarms);
		waitFor(() -> alarms.getListAdapter() != null);
		// A severity 1 alarm shows an empty word and colour zero.
		assertArrayEquals(new String[] {"Port signal above overrange//00000000"}, items(alarms.getListAdapter()));
	}

	@Test
	public void serverWithoutFeaturesShowsTheLoadErrorForItsReports() throws Exception {
		ContentValues none = new ContentValues();
		// Clearing features on every server leaves the report list nothing to offer, so its empty
		// view carries the load error.
		none.putNull("features");
		resolver().update(PathtrakProvider.SERVERS_URI, none, null, null);
		activatePort(101);
		ListFragment titles = (ListFragment) launch(ReportSelectionActivity.class).getSupportFragmentManager().findFragmentById(R.id.titles);
		assertEquals(text(R.string.port_load_error), ((TextView) titles.getListView().getEmptyView()).getText().toString());
	}

	@Test
	public void noAlarmsShowTheirRowAndAnUnknownPortADialog() throws Exception {
		ListFragment alarms = (ListFragment) openReport(102, R.string.alarms);
		waitFor(() -> alarms.getListAdapter() != null);
		String[] rows = items(alarms.getListAdapter());
		assertEquals(1, rows.length);
		// Only the message and the empty severity word are checked; the colour part is not.
		assertTrue(rows[0], rows[0].startsWith(text(R.string.no_alarms) + "//"));

		ContentValues gone = new ContentValues();
		// Port 21C's row now carries uid 999, which the server has no port for, so its alarms
		// request answers with the unknown-port error.
		gone.put("port_uid", 999);
		resolver().update(PathtrakProvider.PORTS_URI, gone, "port_label=?", new String[] {"Node 21C Return"});
		openReport(999, R.string.alarms);
		waitFor(() -> dialogMessage() != null);
		assertEquals(text(R.string.unknown_port), dialogMessage());
	}

	@Test
	public void unknownStatusOrEmptyReplyShowsCannotConnect() throws Exception {
		// Two replies, status 9 and an empty body, each tried for alarms and broadcast: four
		// dialogs, each dismissed before the next report opens.
		for (String reply : new String[] {"{\"status\": 9}", ""}) {
			ContentValues url = new ContentValues();
			url.put("url", answering(reply));
			resolver().update(PathtrakProvider.SERVERS_URI, url, null, null);
			for (int report : new int[] {R.string.alarms, R.string.broadcast}) {
				openReport(101, report);
				waitFor(() -> dialogMessage() != null);
				assertEquals(text(R.string.server_validate_cannot_connect), dialogMessage());
				ShadowDialog.getLatestDialog().dismiss();
			}
		}
	}

	/**
	 * Waits for the latest dialog to close before reading the button, so a dialog must have been
	 * shown by then.
	 */
	private static void assertBroadcast(ToggleButton button, boolean enabled, boolean on, int text) throws Exception {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(enabled, button.isEnabled());
		assertEquals(on, button.isChecked());
		assertEquals(text(text), button.getText().toString());
	}

	@Test
	public void broadcastIsReadAndSwitchedOnAndOff() throws Exception {
		ToggleButton button = openReport(101, R.string.broadcast).getView().findViewById(R.id.broadcastButton);
		assertBroadcast(button, true, false, R.string.broadcast_disabled);
		// Each click switches broadcast on the server, and the text follows the checked state.
		button.performClick();
		assertBroadcast(button, true, true, R.string.broadcast_enabled);
		button.performClick();
		assertBroadcast(button, true, false, R.string.broadcast_disabled);
	}

	@Test
	public void portWithoutHsmCannotBroadcast() throws Exception {
		ToggleButton button = openReport(103, R.string.broadcast).getView().findViewById(R.id.broadcastButton);
		// Without an HSM the toggle stays disabled and off, and its text names the missing HSM.
		assertBroadcast(button, false, false, R.string.no_hsm);
	}

	@Test
	public void broadcastRestoredWithoutAnActivePortCannotBeSwitched() throws Exception {
		Activity details = openReport(101, R.string.broadcast).getActivity();
		Bundle saved = new Bundle();
		// onSaveInstanceState is protected, so reflection gets the bundle the system would keep.
		ReflectionHelpers.callInstanceMethod(details, "onSaveInstanceState", ClassParameter.from(Bundle.class, saved));
		// The app was restarted on this screen: no port is active.
		((PathtrakApplication) app).setActivePort(0);
		// Rebuilt from the same intent and saved bundle with no active port, the toggle must come
		// up disabled.
		Activity restored = Robolectric.buildActivity(ReportDetailsActivity.class, details.getIntent()).setup(saved).get();
		assertFalse(restored.findViewById(R.id.broadcastButton).isEnabled());
	}
}

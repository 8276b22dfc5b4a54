package com.daldevex.pathtrak.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.SparseArray;
import android.view.Menu;
import android.view.Window;

import com.daldevex.pathtrak.mobile.activities.ReportDetailsActivity;
import com.daldevex.pathtrak.mobile.activities.ReportSelectionActivity;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.pathtrak.mobile.rest.service.ports.PortRestService;
import com.daldevex.pathtrak.mobile.rest.service.ports.PortServiceHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Starts the server stand-in on a free loopback port for each test, and helps a test wait for the
 * app's background work the way the main looper would see it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String USER = "tech";
	protected static final String PASSWORD = "return-path";

	protected StandInServer standIn;
	protected Application app;
	private final List<ActivityController<?>> launched = new ArrayList<>();
	private final List<HttpServer> answering = new ArrayList<>();

	@Before
	public void startStandIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The times are static, so they are cleared so that each test starts with no request
		// recorded for any server.
		requestTimes().clear();
		standIn = startStandIn(dataFile());
	}

	@After
	public void stopStandIn() {
		// Pausing ends the activities' own threads (the port reload, the spectrum session).
		for (ActivityController<?> controller : launched) {
			// A test may already have taken a launched activity down, and tearing it down again
			// throws.
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
		// Stopped after the activities, so their threads end before the server goes away.
		standIn.stop();
		answering.forEach(server -> server.stop(0));
		// The activities install a handler that ends the process; a test run must outlive them.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** PortServiceHelper's time of the last request per server: static, so it would outlive the test's database. */
	@SuppressWarnings("unchecked")
	protected static SparseArray<Long> requestTimes() throws Exception {
		Field times = PortServiceHelper.class.getDeclaredField("mLastRequestTimes");
		times.setAccessible(true);
		return (SparseArray<Long>) times.get(null);
	}

	/** The stand-in's data; a test may return a changed copy (see {@link #data(String, String)}). */
	protected File dataFile() throws Exception {
		// The path is relative to the working directory of the test run.
		return new File("stubs/server/data.json");
	}

	/** A copy of the stand-in's data with one piece of text replaced. */
	protected static File data(String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		// Fails at once if the data no longer contains the text, rather than running with
		// unchanged data. Every occurrence is replaced.
		assertTrue(from, text.contains(from));
		File copy = File.createTempFile("data", ".json");
		copy.deleteOnExit();
		Files.write(copy.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		return copy;
	}

	/** Creates, starts, resumes and shows an activity, as the system does for the intent. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() creates, starts, resumes and shows the activity. idle() then runs what those
		// steps posted.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller);
		idle();
		return controller.get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(app, type));
	}

	protected static StandInServer startStandIn(File data) {
		// Port 0 lets the system pick a free port, read back through getPort().
		StandInServer server = new StandInServer(0, data);
		server.start();
		return server;
	}

	protected String url() {
		return "http://127.0.0.1:" + standIn.getPort();
	}

	/** The URL of a server that answers every request with this body, a reply the stand-in never gives. */
	protected String answering(String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// -1 tells HttpServer there is no body. A length of 0 would mean a chunked body of any
			// length.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		answering.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	protected ContentResolver resolver() {
		return app.getContentResolver();
	}

	/** Stores a server as the app does after it checked out, and runs the port refresh it asks for. */
	protected long storeServer(String url, int status) throws Exception {
		Server server = new Server();
		server.setUrl(url);
		server.setUser(USER);
		server.setPassword(PASSWORD);
		server.setStatus(status);
		server.setFeatures(java.util.Arrays.asList("alarms", "live_spectrum", "broadcast", "spectrum_summary", "spectrum_density"));
		server.saveState(resolver());
		// Saving asks for a port refresh through a started service, which runs here so the ports
		// are stored before this returns.
		runStartedServices();
		// Reads the server back by URL to get the id the provider gave it.
		return new Server(resolver(), url).getId();
	}

	/** Makes the stored port with this element id the app's active port, as picking it in the app does. */
	protected void activatePort(int elementId) {
		// The port must already be stored, for example by storeServer. If it is not, the cursor is
		// empty and getLong throws.
		Cursor cursor = resolver().query(PathtrakProvider.PORTS_URI, new String[] {"_id"}, "port_uid=?",
				new String[] {String.valueOf(elementId)}, null);
		cursor.moveToFirst();
		((PathtrakApplication) app).setActivePort(cursor.getLong(0));
		cursor.close();
	}

	/** Robolectric does not run started services: run each the way the system would. */
	protected void runStartedServices() {
		Intent intent;
		// Drains the queue, including services that are started while others run. Every intent is
		// run through PortRestService, whatever its target.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildIntentService(PortRestService.class, intent).create().get().onHandleIntent(intent);
		}
	}

	/** Makes the stored port with this element id the active one and opens the report with this title from its report list. */
	protected Fragment openReport(int elementId, int title) {
		activatePort(elementId);
		ReportSelectionActivity list = launch(ReportSelectionActivity.class);
		ListFragment titles = (ListFragment) list.getSupportFragmentManager().findFragmentById(R.id.titles);
		int index = 0;
		// The title must be in the list; otherwise index runs past the adapter's end and getItem
		// throws.
		while (!text(title).equals(titles.getListAdapter().getItem(index))) {
			index++;
		}
		// A null view is enough for the list's click handling here; position and id are both the
		// index.
		titles.getListView().performItemClick(null, index, index);
		return launch(ReportDetailsActivity.class, shadowOf(list).getNextStartedActivity())
				.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 15 s and checks every 20 ms. It idles first, so a condition that already
		// holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** The activity's options menu, built and prepared as the window builds it for the action bar. */
	protected static Menu optionsMenu(Activity activity) throws Exception {
		// The class the window itself uses for menus, reached by reflection because it is
		// internal.
		Menu menu = (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
				.getConstructor(Context.class).newInstance(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** The message of the alert dialog (not a progress dialog) showing now, or null. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ProgressDialog extends AlertDialog, so it is excluded explicitly.
		if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
			return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		}
		return null;
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

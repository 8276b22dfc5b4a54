/*
 * Checks the server screens: first start with no server and no network, the servers list with each
 * host's status, back navigation from the list, the main screen's action items as a server falls
 * into error, and showing, editing and deleting a server along with its ports. Action bar items
 * are found by content description, the way the user sees them.
 */
package com.daldevex.pathtrak.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.utils.Utils;

import java.util.ArrayList;

import org.junit.Test;

import standin.server.StandInServer;

public class ServersTest extends AppTestBase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The action bar button the user sees for a menu item, or null. */
	private static View action(Activity activity, String title) {
		ArrayList<View> views = new ArrayList<>();
		// Matching on content description finds a menu item's button in the action bar; an item
		// kept in the overflow is not found and gives null.
		activity.getWindow().getDecorView().findViewsWithText(views, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return views.isEmpty() ? null : views.get(0);
	}

	/**
	 * Checks host, status text and status colour of one list row.
	 */
	private static void assertRow(View row, String host, int status, int colour) {
		assertEquals(host, text(row, R.id.server_url_text));
		assertEquals(text(status), text(row, R.id.server_status_text));
		assertEquals(colour, ((TextView) row.findViewById(R.id.server_status_text)).getCurrentTextColor());
	}

	@Test
	public void firstStartOpensAddServerAndWarnsWithoutNetwork() {
		// A null active network reads as no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity main = launch(PathtrakActivity.class);
		// With no server stored, the main screen opens add-server straight away.
		assertEquals(AddEditServerActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(text(R.string.no_network), dialogMessage());
	}

	@Test
	public void listShowsEachServersHostAndStatusInGreenOrRed() throws Exception {
		// Started then stopped, this server's port is known but refuses connections, giving a red
		// cannot-connect row after the green one stored first.
		StandInServer stopped = startStandIn(dataFile());
		stopped.stop();
		storeServer(url(), 0);
		storeServer("http://localhost:" + stopped.getPort(), 0);
		ListView list = (ListView) launch(ServersListActivity.class).findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() == 2);
		assertRow(list.getChildAt(0), "127.0.0.1", R.string.server_ok, Color.GREEN);
		assertRow(list.getChildAt(1), "localhost", R.string.server_validate_cannot_connect, Color.RED);
	}

	@Test
	public void backFromTheServersListReturnsToTheMainScreenBelow() {
		Activity list = launch(ServersListActivity.class);
		list.onBackPressed();
		Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(PathtrakActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void stoppedServerAddsTheMainScreensErrorItem() throws Exception {
		long id = storeServer(url(), 0);
		Activity main = launch(PathtrakActivity.class);
		// With a working server, no screen starts, no dialog shows, and only manage servers is in
		// the bar.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(dialogMessage());
		assertNotNull(action(main, text(R.string.manage_servers)));
		assertNull(action(main, text(R.string.servers_in_error)));

		standIn.stop();
		// Clearing request times lifts the once-a-minute limit, so the refresh query starts the
		// port service at once.
		requestTimes().clear();
		resolver().query(Uri.parse(PathtrakProvider.PORTS_REFRESH_URI + "/" + id), null, null, null, null);
		// The refresh runs as a started service, so services are run inside the poll until the
		// row's status turns -1.
		waitFor(() -> {
			runStartedServices();
			return new Server(resolver(), id).getStatus() == -1;
		});
		waitFor(() -> action(main, text(R.string.servers_in_error)) != null);
	}

	@Test
	public void serverIsShownEditedAndDeletedWithItsPorts() throws Exception {
		long id = storeServer(url(), 0);
		Activity show = launch(ServerShowActivity.class, new Intent(app, ServerShowActivity.class).putExtra("_id", id));
		waitFor(() -> url().equals(text(show.getWindow().getDecorView(), R.id.url_text)));
		assertEquals(USER, text(show.getWindow().getDecorView(), R.id.user_text));

		action(show, "Edit").performClick();
		Activity edit = launch(AddEditServerActivity.class, shadowOf(show).getNextStartedActivity());
		EditText host = (EditText) edit.findViewById(R.id.host_input);
		assertEquals(url(), host.getText().toString());
		String moved = "http://localhost:" + standIn.getPort();
		// Only the URL changes; the rest of the form keeps the stored values.
		host.setText(moved);
		edit.findViewById(R.id.add_server_button).performClick();
		waitFor(edit::isFinishing);
		Server server = new Server(resolver(), id);
		assertEquals(moved, server.getUrl());
		// The password stays the single digest after saving, so the already-hashed value is not
		// hashed again.
		assertEquals(Utils.Md5DigestPassword(PASSWORD), server.getPassword());

		// Delete finishes the screen and removes the server and every port row, leaving both
		// tables empty.
		action(show, "Delete").performClick();
		assertTrue(show.isFinishing());
		assertEquals(0, resolver().query(PathtrakProvider.SERVERS_URI, null, null, null, null).getCount());
		assertEquals(0, resolver().query(PathtrakProvider.PORTS_URI, null, null, null, null).getCount());
	}
}

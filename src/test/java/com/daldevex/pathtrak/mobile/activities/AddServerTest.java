/*
 * Drives the add-server screen against a local server: submit fills the URL, user and password
 * fields and presses the add button, then each test waits for the activity to finish or an alert
 * to show and checks what the servers table holds. The cases cover a good login, field validation,
 * a wrong password, replies the app does not expect, and a server that is not listening.
 */
package com.daldevex.pathtrak.mobile.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddServerTest extends AppTestBase {

	/**
	 * Launches a fresh activity on each call, so several submissions in one test each start from
	 * empty fields.
	 */
	private Activity submit(String url, String user, String password) {
		Activity activity = launch(AddEditServerActivity.class);
		((EditText) activity.findViewById(R.id.host_input)).setText(url);
		((EditText) activity.findViewById(R.id.username_input)).setText(user);
		((EditText) activity.findViewById(R.id.password_input)).setText(password);
		activity.findViewById(R.id.add_server_button).performClick();
		return activity;
	}

	/**
	 * The error text the activity set on one input field, or null if that field passed.
	 */
	private static CharSequence error(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getError();
	}

	/**
	 * Row count of the servers table; the failure tests use it to show that nothing was saved.
	 */
	private int serverCount() {
		return resolver().query(PathtrakProvider.SERVERS_URI, null, null, null, null).getCount();
	}

	@Test
	public void serverIsCheckedThroughItsLoginAndSavedWithItsFeatures() throws Exception {
		Activity activity = submit(url(), USER, PASSWORD);
		// The activity finishes once the login check succeeded, so this wait covers the whole
		// background check.
		waitFor(activity::isFinishing);

		Server server = new Server(resolver(), url());
		assertEquals(USER, server.getUser());
		// What is stored is the digest of the password, never the typed text.
		assertEquals(Utils.Md5DigestPassword(PASSWORD), server.getPassword());
		assertArrayEquals(new String[] {"alarms", "live_spectrum", "broadcast", "spectrum_summary", "spectrum_density"},
				server.getFeatures());
		assertEquals(ServersListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fieldsAreCheckedBeforeTheServerIs() throws Exception {
		// These checks fail before any request is sent: an empty URL, a non-http scheme, an empty
		// user name, each with its message on the matching field.
		assertEquals("URL cannot be empty", error(submit("", USER, PASSWORD), R.id.host_input));
		assertEquals("URL not valid", error(submit("ftp://127.0.0.1", USER, PASSWORD), R.id.host_input));
		assertEquals("Username cannot be empty", error(submit(url(), "", PASSWORD), R.id.username_input));
		// Saving the same URL first makes the next submit hit the duplicate rule, and the count
		// stays at one.
		storeServer(url(), 0);
		assertEquals("URL cannot be duplicate", error(submit(url(), USER, PASSWORD), R.id.host_input));
		assertEquals(1, serverCount());
	}

	@Test
	public void wrongPasswordShowsUserNotValidAndSavesNothing() throws Exception {
		submit(url(), USER, "wrong");
		waitFor(() -> dialogMessage() != null);
		assertEquals(text(R.string.user_not_valid), dialogMessage());
		assertEquals(0, serverCount());
	}

	@Test
	public void unknownStatusOrEmptyReplyShowsCannotConnectAndSavesNothing() throws Exception {
		// Each reply comes from a server answering every request with it; the dialog is dismissed
		// so the next pass waits for its own.
		for (String reply : new String[] {"{\"status\": 9}", ""}) {
			submit(answering(reply), USER, PASSWORD);
			waitFor(() -> dialogMessage() != null);
			assertEquals(text(R.string.server_validate_cannot_connect), dialogMessage());
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertEquals(0, serverCount());
	}

	@Test
	public void stoppedServerShowsCannotConnect() throws Exception {
		String url = url();
		// The URL is taken before stopping, so the request goes to a port with nothing listening.
		standIn.stop();
		submit(url, USER, PASSWORD);
		waitFor(() -> dialogMessage() != null);
		assertEquals(text(R.string.server_validate_cannot_connect), dialogMessage());
		assertEquals(0, serverCount());
	}
}

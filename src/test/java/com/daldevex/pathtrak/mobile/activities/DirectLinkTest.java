/*
 * Checks view links into the app: a link made of a stored server's URL, /direct/spectrum and a
 * portid opens that port's live spectrum and makes it the active port, and each link the app
 * cannot follow shows a dialog saying why.
 */
package com.daldevex.pathtrak.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.elements.Server;

import org.junit.Test;

public class DirectLinkTest extends AppTestBase {

	/**
	 * The ACTION_VIEW intent the system would deliver for a link to the local server's URL plus
	 * this path.
	 */
	private Intent link(String path) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url() + path));
	}

	private String messageFor(String path) {
		launch(DirectLinkActivity.class, link(path));
		return dialogMessage();
	}

	@Test
	public void linkToAStoredPortOpensItsLiveSpectrum() throws Exception {
		storeServer(url(), 0);
		Intent link = link("/direct/spectrum?portid=102");
		// Resolving through the package manager first proves the manifest routes such a link to
		// DirectLinkActivity.
		assertEquals(DirectLinkActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Activity activity = launch(DirectLinkActivity.class, link);
		assertEquals(SpectrumAnalyzerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ActivePort port = new ActivePort(activity);
		assertEquals("Node 14B Return", port.getPort().getLabel());
		assertEquals(url(), port.getServer().getUrl());
	}

	@Test
	public void linkTheAppCannotFollowShowsWhy() throws Exception {
		// Order matters: with no server stored the unknown-server message shows; once it is
		// stored, an unknown port id and then an unknown view each get their own message; last the
		// server's status is set to -1 and saved, which gives the invalid-status message.
		assertEquals(text(R.string.unknown_server_direct_link), messageFor("/direct/spectrum?portid=102"));
		storeServer(url(), 0);
		assertEquals(text(R.string.unknown_port), messageFor("/direct/spectrum?portid=999"));
		assertEquals(text(R.string.unknown_view_direct_link), messageFor("/direct/alarms?portid=102"));
		Server server = new Server(resolver(), url());
		server.setStatus(-1);
		server.saveState(resolver());
		assertEquals(text(R.string.server_invalid_status_direct_link), messageFor("/direct/spectrum?portid=102"));
	}
}

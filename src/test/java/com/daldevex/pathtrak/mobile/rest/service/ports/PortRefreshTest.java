/*
 * Checks the port refresh. Storing a server stores the ports its data file lists, in file order,
 * and the newest change time. A second refresh with nothing changed keeps the same rows. An
 * unknown status puts the server in error, and PortServiceHelper starts at most one request per
 * server per minute.
 */
package com.daldevex.pathtrak.mobile.rest.service.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PortRefreshTest extends AppTestBase {

	/**
	 * Ordered by _id, so values come back in insertion order.
	 */
	private List<String> column(Uri uri, String name, String selection) {
		List<String> values = new ArrayList<>();
		try (Cursor cursor = resolver().query(uri, new String[] {name}, selection, null, "_id")) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}

	@Test
	public void refreshStoresTheServersPortsAndTimestampThenKeepsThemWhileNothingChanged() throws Exception {
		long id = storeServer(url(), 0);
		List<String> labels = new ArrayList<>();
		long newest = 0;
		// Expected labels in file order, and the largest "changed" value, which the updates row
		// for this server should hold.
		for (JsonElement port : JsonParser.parseReader(new FileReader(dataFile())).getAsJsonObject().getAsJsonArray("ports")) {
			labels.add(((JsonObject) port).get("label").getAsString());
			newest = Math.max(newest, ((JsonObject) port).get("changed").getAsLong());
		}
		assertEquals(labels, column(PathtrakProvider.PORTS_URI, "port_label", PathtrakProvider.portServerSelection(id)));
		assertEquals(Arrays.asList(String.valueOf(newest)), column(Uri.parse(PathtrakProvider.UPDATES_URI + "/" + id), "timestamp", null));

		// Unchanged _ids after a second refresh show the ports were kept, not deleted and inserted
		// again.
		List<String> rows = column(PathtrakProvider.PORTS_URI, "_id", null);
		// Clearing request times lets the refresh start at once instead of being throttled.
		requestTimes().clear();
		resolver().query(Uri.parse(PathtrakProvider.PORTS_REFRESH_URI + "/" + id), null, null, null, null);
		assertNotNull(shadowOf(app).peekNextStartedService());
		runStartedServices();
		assertEquals(rows, column(PathtrakProvider.PORTS_URI, "_id", null));
	}

	@Test
	public void anUnknownStatusPutsTheServerInError() throws Exception {
		String url = answering("{\"status\": 9}");
		storeServer(url, 0);
		assertEquals(-1, new Server(resolver(), url).getStatus());
	}

	@Test
	public void eachServerIsAskedAtMostOnceAMinute() throws Exception {
		PortServiceHelper helper = new PortServiceHelper(app);
		helper.updatePorts(1);
		helper.updatePorts(1);
		helper.updatePorts(2);
		assertEquals(Arrays.asList(1, 2), started());
		// Moving server 1's last request back past TIME_BETWEEN_REQUESTS makes it due again, while
		// server 2's stays recent, so only server 1 starts.
		requestTimes().put(1, requestTimes().get(1) - PortServiceHelper.TIME_BETWEEN_REQUESTS - 1);
		helper.updatePorts(1);
		helper.updatePorts(2);
		assertEquals(Arrays.asList(1), started());
	}

	private List<Integer> started() {
		List<Integer> servers = new ArrayList<>();
		Intent intent;
		// Drains every started service intent, so each call sees only services started since the
		// last.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			servers.add(intent.getIntExtra(PortServiceHelper.SERVER_ID, 0));
		}
		return servers;
	}
}

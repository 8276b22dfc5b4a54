/*
 * Calls the content provider through the resolver. For each URI it checks the MIME type, which
 * rows a query and an update reach, which inserts and deletes are refused, and that a query cursor
 * hears of later inserts. attempt maps any IllegalArgumentException to the REFUSED marker, so
 * expected and actual outcomes compare in one table.
 */
package com.daldevex.pathtrak.mobile.providers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.rest.service.ports.PortServiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class PathtrakProviderTest extends AppTestBase {
	private static final String REFUSED = "refused";
	private static final String DIR = "vnd.android.cursor.dir/";
	private static final String ITEM = "vnd.android.cursor.item/";

	private static Uri uri(String path) {
		return Uri.parse("content://" + PathtrakProvider.AUTHORITY + "/" + path);
	}

	/**
	 * Only IllegalArgumentException counts as a refusal; any other exception fails the test.
	 */
	private static Object attempt(Callable<Object> call) throws Exception {
		try {
			return call.call();
		} catch (IllegalArgumentException e) {
			return REFUSED;
		}
	}

	/**
	 * Pairs alternate name and value, each value stored as its string form.
	 */
	private long insert(String path, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return ContentUris.parseId(resolver().insert(uri(path), values));
	}

	/** The _id of each row the query answers, or null for no cursor. */
	private List<Long> ids(Uri uri, String selection, String... args) {
		// Sorting by _id makes the lists compare in insertion order.
		Cursor cursor = resolver().query(uri, new String[] {"_id"}, selection, args, "_id");
		if (cursor == null) {
			return null;
		}
		List<Long> ids = new ArrayList<>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getLong(0));
		}
		cursor.close();
		return ids;
	}

	@Test
	public void eachUriAnswersForItsOwnRowsAndAnUnknownOneIsRefused() throws Exception {
		// Two servers, three ports (one on a, two on b) and one update row each, with b's update
		// inserted first.
		long a = insert("servers", "url", "http://a", "user", "u", "status", 0);
		long b = insert("servers", "url", "http://b", "user", "u", "status", 0);
		long p = insert("ports", "port_uid", 1, "port_label", "A", "rpm_type", "R", "server_id", a);
		long q = insert("ports", "port_uid", 2, "port_label", "B", "rpm_type", "R", "server_id", b);
		long r = insert("ports", "port_uid", 3, "port_label", "C", "rpm_type", "R", "server_id", b);
		long forB = insert("updates", "server_id", b, "timestamp", 5);
		long forA = insert("updates", "server_id", a, "timestamp", 6);

		// path, type, rows queried, column updated, rows updated, rows deleted; deletes run in this order.
		Object[][] table = {
			{"ports/" + p, ITEM + "port", asList(p), "hcu_label", asList(p), 1},
			{"updates/" + a, ITEM + "update", asList(forA), "timestamp", asList(forA), 1},
			{"servers/" + b, ITEM + "server", asList(b), "user", asList(b), 1},
			{"ports", DIR + "ports", asList(p, q, r), "hcu_label", asList(p, q, r), 0},
			{"updates", DIR + "updates", asList(forB, forA), "timestamp", asList(forB, forA), 0},
			{"servers", DIR + "servers", asList(a, b), "user", asList(a, b), REFUSED},
			{"spectrum_properties", DIR + "spectrum_properties", asList(1L), "units", asList(1L), REFUSED},
			{"ports_refresh/" + b, REFUSED, null, "x", REFUSED, REFUSED},
			{"nothing", REFUSED, REFUSED, "x", REFUSED, REFUSED},
		};
		// For an item path, all is its table (ports/5 becomes ports); the column is set to the
		// path, so searching all for that text finds exactly the rows the update reached, and a
		// zero count gives 0.
		for (Object[] row : table) {
			String path = (String) row[0];
			Uri uri = uri(path);
			Uri all = uri(path.split("/")[0]);
			ContentValues values = new ContentValues();
			values.put((String) row[3], path);
			assertEquals(path, row[1], attempt(() -> resolver().getType(uri)));
			assertEquals(path, row[2], attempt(() -> ids(uri, null)));
			// updates/a reaches forA, server a's update row, so the id in an updates URI is a
			// server id, not the row's own _id.
			assertEquals(path, row[4], attempt(() -> resolver().update(uri, values, null, null) > 0 ? ids(all, row[3] + "=?", path) : 0));
		}
		// Inserts are refused on item paths, spectrum_properties, refresh and unknown paths.
		for (String path : new String[] {"ports/" + p, "updates/" + a, "servers/" + b, "spectrum_properties", "ports_refresh/" + b, "nothing"}) {
			assertEquals(path, REFUSED, attempt(() -> resolver().insert(uri(path), new ContentValues())));
		}
		// The earlier ports_refresh/b query answered no cursor but started the port service for
		// server b.
		assertEquals(b, shadowOf(app).getNextStartedService().getIntExtra(PortServiceHelper.SERVER_ID, 0));
		for (Object[] row : table) {
			assertEquals(row[0] + " delete", row[5], attempt(() -> resolver().delete(uri((String) row[0]), null, null)));
		}
	}

	@Test
	public void aQueryOfAnEmptyTableIsToldOfLaterInserts() throws Exception {
		// The cursor is registered while the table is still empty.
		Cursor cursor = resolver().query(uri("servers"), null, null, null, null);
		boolean[] told = {false};
		// A null handler makes onChange run on the notifying thread, so told is set before insert
		// returns.
		cursor.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});
		insert("servers", "url", "http://a", "user", "u", "status", 0);
		assertTrue(told[0]);
		cursor.close();
	}
}

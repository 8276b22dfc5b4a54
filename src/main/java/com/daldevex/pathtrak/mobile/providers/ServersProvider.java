/*
 * Performs content-provider operations on the servers table, dispatched on a uriType resolved by
 * the caller: SERVERS addresses the whole table and SERVERS_ID one row keyed by the URI's last
 * path segment. Query, insert and update combine that id with any caller selection. Delete accepts
 * only a single server and, once that row is gone, removes the ports and updates rows carrying the
 * same server id, so a server removed here leaves none of those rows behind.
 */
package com.daldevex.pathtrak.mobile.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class ServersProvider {
	private static final String TAG = "PathtrakServersProvider";

	public static Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int uriType, PathtrakDatabase pathtrakDatabase) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// The table is set before the switch so both accepted types share it; only SERVERS_ID
		// narrows by id, and the builder ANDs that with the caller's selection.
		queryBuilder.setTables(PathtrakDatabase.SERVERS_TABLE);
		switch (uriType) {
		case PathtrakProvider.SERVERS:
			break;
		case PathtrakProvider.SERVERS_ID:
			queryBuilder.appendWhere(PathtrakDatabase.SERVERS_TABLE_COLUMN_ID + "="
					+ uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		Cursor cursor = queryBuilder.query(pathtrakDatabase.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sortOrder);
		return cursor;	
	}

	public static int delete(Uri uri, String selection, String[] selectionArgs, int uriType, PathtrakDatabase pathtrakDatabase) {
		int rowsAffected = 0;
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();

		switch (uriType) {
		// Only a single server can be deleted; the whole-table SERVERS type falls to the default
		// and throws. selectionArgs are passed only when a selection is present, since the id
		// itself is written into the clause.
		case PathtrakProvider.SERVERS_ID:
			String id = uri.getLastPathSegment();
			rowsAffected = sqlDB.delete(PathtrakDatabase.SERVERS_TABLE, 
					PathtrakDatabase.SERVERS_TABLE_COLUMN_ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"),
					TextUtils.isEmpty(selection) ? null : selectionArgs);
			// The cascade runs only when a server row was removed, so a selection that excludes
			// the row (count 0) leaves its ports and updates intact; the returned count covers
			// only the servers table.
			if (rowsAffected > 0) {
				// if a server is removed, all related information needs to be removed as well
				sqlDB.delete(PathtrakDatabase.PORTS_TABLE, 
						PathtrakDatabase.PORTS_TABLE_SERVER_ID + "=" + id, null);
				sqlDB.delete(PathtrakDatabase.UPDATES_TABLE, 
						PathtrakDatabase.UPDATES_TABLE_COLUMN_SERVER_ID + "=" + id, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		return rowsAffected;		
	}

	public static String getType(int uriType) {
		String type = null;
		switch (uriType) {
		case PathtrakProvider.SERVERS:
			type = PathtrakProvider.SERVERS_CONTENT_TYPE;
			break;
		case PathtrakProvider.SERVERS_ID:
			type = PathtrakProvider.SERVERS_CONTENT_ITEM_TYPE;
			break;
		}
		return type;
	}

	public static Uri insert(Uri uri, ContentValues values, int uriType, PathtrakDatabase pathtrakDatabase) {
		if (uriType != PathtrakProvider.SERVERS) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		long newID = sqlDB.insert(PathtrakDatabase.SERVERS_TABLE, null, values);

		// A failed insert returns -1 and becomes an SQLException; on success the new id is
		// appended, so .../servers plus id 4 returns .../servers/4.
		if (newID > 0) {
			Uri newUri = ContentUris.withAppendedId(uri, newID);
			return newUri;
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	public static int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, int uriType, PathtrakDatabase pathtrakDatabase) {
		int rowsAffected = 0;
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		switch (uriType) {
		case PathtrakProvider.SERVERS:
			rowsAffected = sqlDB.update(PathtrakDatabase.SERVERS_TABLE, values,
					selection, selectionArgs);
			break;
		case PathtrakProvider.SERVERS_ID:
			String id = uri.getLastPathSegment();
			StringBuilder modSelection = new StringBuilder(PathtrakDatabase.SERVERS_TABLE_COLUMN_ID
					+ "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND (" + selection + ")");
			}

			// the arguments only belong to the caller's selection
			rowsAffected = sqlDB.update(PathtrakDatabase.SERVERS_TABLE, values,
					modSelection.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}			
}

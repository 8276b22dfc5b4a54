/*
 * Performs content-provider operations on the updates table, dispatched on a uriType resolved by
 * the caller. UPDATES addresses the whole table, while UPDATES_SERVER_ID reads the URI's last path
 * segment as a server id rather than a row id, so one URI can match many rows. Query, delete and
 * update AND that server condition with any caller selection; insert accepts only UPDATES and
 * returns the new row's URI.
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

public class UpdatesProvider {

	public static Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int uriType, PathtrakDatabase pathtrakDatabase) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(PathtrakDatabase.UPDATES_TABLE);
		switch (uriType) {
		case PathtrakProvider.UPDATES:
			break;
		case PathtrakProvider.UPDATES_SERVER_ID:
			// For example .../updates/3 selects every row whose server id column is 3, combined by
			// the builder with the caller's selection.
			queryBuilder.appendWhere(PathtrakDatabase.UPDATES_TABLE_COLUMN_SERVER_ID + "="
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
		case PathtrakProvider.UPDATES:
			// With a null selection this deletes every updates row.
			rowsAffected = sqlDB.delete(PathtrakDatabase.UPDATES_TABLE, selection,
					selectionArgs);
			break;
		case PathtrakProvider.UPDATES_SERVER_ID:
			String id = uri.getLastPathSegment();			
			// The count can exceed 1 because all of the server's rows match. selectionArgs go
			// along only with a non-empty selection, since the server id is written into the
			// clause itself.
			rowsAffected = sqlDB.delete(PathtrakDatabase.UPDATES_TABLE,
					PathtrakDatabase.UPDATES_TABLE_COLUMN_SERVER_ID + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"),
					TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;		
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		return rowsAffected;		
	}

	public static String getType(int uriType) {
		String type = null;
		switch (uriType) {
		case PathtrakProvider.UPDATES:
			type = PathtrakProvider.UPDATES_CONTENT_TYPE;
			break;
		case PathtrakProvider.UPDATES_SERVER_ID:
			type = PathtrakProvider.UPDATES_CONTENT_ITEM_TYPE;
			break;		
		}
		return type;
	}

	public static Uri insert(Uri uri, ContentValues values, int uriType, PathtrakDatabase pathtrakDatabase) {
		if (uriType != PathtrakProvider.UPDATES) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		long newID = sqlDB.insert(PathtrakDatabase.UPDATES_TABLE, null, values);

		// insert returns -1 on failure, which becomes an SQLException; otherwise the new row id is
		// appended to the URI.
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
		case PathtrakProvider.UPDATES:
			rowsAffected = sqlDB.update(PathtrakDatabase.UPDATES_TABLE, values,
					selection, selectionArgs);
			break;
		case PathtrakProvider.UPDATES_SERVER_ID:
			String id = uri.getLastPathSegment();
			// The server id test comes first and the caller's selection is parenthesised after
			// AND, so "a=1 or b=2" for server 3 becomes the server id column equal to 3 AND (a=1
			// or b=2).
			StringBuilder modSelection = new StringBuilder(PathtrakDatabase.UPDATES_TABLE_COLUMN_SERVER_ID
					+ "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND (" + selection + ")");
			}

			// the arguments only belong to the caller's selection
			rowsAffected = sqlDB.update(PathtrakDatabase.UPDATES_TABLE, values,
					modSelection.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;		
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}			
}

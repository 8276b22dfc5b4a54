/*
 * Carries out content-provider operations on the ports table as static helpers, each given a
 * uriType already matched by the caller against PathtrakProvider constants and a PathtrakDatabase
 * to open. PORTS addresses the whole table and PORTS_ID one row, whose id is the URI's last path
 * segment and is joined with AND to any caller selection. Query reads through the readable
 * database, while delete, insert and update use the writable one and return a row count or the new
 * row's URI.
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

public class PortsProvider {

	public static Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int uriType, PathtrakDatabase pathtrakDatabase) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch (uriType) {
		case PathtrakProvider.PORTS:
			queryBuilder.setTables(PathtrakDatabase.PORTS_TABLE);
			break;
		case PathtrakProvider.PORTS_ID:
			// adding the ID to the original query
			queryBuilder.setTables(PathtrakDatabase.PORTS_TABLE);
			// The builder ANDs this appendWhere text with the caller's selection, so .../ports/7
			// with a selection returns row 7 only if it also matches that selection.
			queryBuilder.appendWhere(PathtrakDatabase.PORTS_TABLE_COLUMN_ID + "="
					+ uri.getLastPathSegment());
			break;		
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		// Group-by and having are null, so rows come back ungrouped in sortOrder.
		Cursor cursor = queryBuilder.query(pathtrakDatabase.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sortOrder);
		return cursor;
	}

	public static int delete(Uri uri, String selection, String[] selectionArgs, int uriType, PathtrakDatabase pathtrakDatabase) {
		int rowsAffected = 0;
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();

		switch (uriType) {
		case PathtrakProvider.PORTS:
			// With a null selection this removes every row of the table; the result is the number
			// of rows removed.
			rowsAffected = sqlDB.delete(PathtrakDatabase.PORTS_TABLE, selection,
					selectionArgs);
			break;
		case PathtrakProvider.PORTS_ID:
			String id = uri.getLastPathSegment();
			// Without a caller selection the id alone is the condition and selectionArgs are
			// dropped. Otherwise the selection is wrapped in parentheses, so "a=1 or b=2" becomes
			// "(a=1 or b=2) and" the id test, and its OR cannot widen the match beyond that row.
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB.delete(PathtrakDatabase.PORTS_TABLE,
						PathtrakDatabase.PORTS_TABLE_COLUMN_ID + "=" + id, null);
			} else {
				rowsAffected = sqlDB.delete(PathtrakDatabase.PORTS_TABLE,
						"(" + selection + ") and " + PathtrakDatabase.PORTS_TABLE_COLUMN_ID + "=" + id,
						selectionArgs);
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
		case PathtrakProvider.PORTS:
			type = PathtrakProvider.PORTS_CONTENT_TYPE;
			break;
		case PathtrakProvider.PORTS_ID:
			type = PathtrakProvider.PORTS_CONTENT_ITEM_TYPE;
			break;		
		}
		return type;
	}

	public static Uri insert(Uri uri, ContentValues values, int uriType, PathtrakDatabase pathtrakDatabase) {
		if (uriType != PathtrakProvider.PORTS) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		long newID = sqlDB.insert(PathtrakDatabase.PORTS_TABLE, null, values);

		// insert returns -1 on failure, which lands in the exception branch; a successful insert
		// at .../ports with id 12 returns .../ports/12.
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
		case PathtrakProvider.PORTS:
			rowsAffected = sqlDB.update(PathtrakDatabase.PORTS_TABLE, values,
					selection, selectionArgs);
			break;
		case PathtrakProvider.PORTS_ID:
			String id = uri.getLastPathSegment();
			StringBuilder modSelection = new StringBuilder(PathtrakDatabase.PORTS_TABLE_COLUMN_ID
					+ "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND (" + selection + ")");
			}

			// the arguments only belong to the caller's selection
			rowsAffected = sqlDB.update(PathtrakDatabase.PORTS_TABLE, values,
					modSelection.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;		
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}			
}

/*
 * Reads and writes the spectrum properties table for the SPECTRUM_PROPERTIES uriType only,
 * throwing IllegalArgumentException for any other. Queries pass the caller's projection, selection
 * and sort order straight through, while updates always target the row whose id column is 1.
 */
package com.daldevex.pathtrak.mobile.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SpectrumPropertiesProvider {

	public static Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, int uriType, PathtrakDatabase pathtrakDatabase) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(PathtrakDatabase.SPECTRUM_PROPERTIES_TABLE);
		Cursor cursor;
		switch (uriType) {
		case PathtrakProvider.SPECTRUM_PROPERTIES:
			// Group-by and having are null, so rows come back ungrouped.
			cursor = queryBuilder.query(pathtrakDatabase.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return cursor;
	}

	/**
	 * Any other uriType yields null.
	 */
	public static String getType(int uriType) {
		String type = null;
		switch (uriType) {
		case PathtrakProvider.SPECTRUM_PROPERTIES:
			type = PathtrakProvider.SPECTRUM_PROPERTIES_CONTENT_TYPE;
			break;
		}
		return type;
	}

	public static int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, int uriType, PathtrakDatabase pathtrakDatabase) {
		int rowsAffected = 0;
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		switch (uriType) {
		case PathtrakProvider.SPECTRUM_PROPERTIES:
			// The caller's selection and selectionArgs are ignored; every update writes to row 1
			// and returns 0 if that row does not exist.
			rowsAffected = sqlDB.update(PathtrakDatabase.SPECTRUM_PROPERTIES_TABLE, values, PathtrakDatabase.SPECTRUM_PROPERTIES_TABLE_COLUMN_ID + "=1", null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}		
}

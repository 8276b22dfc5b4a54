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
		queryBuilder.setTables("spectrum_properties");
		Cursor cursor;
		switch (uriType) {
		case 30:
			cursor = queryBuilder.query(pathtrakDatabase.getReadableDatabase(), projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return cursor;
	}

	public static String getType(int uriType) {
		String type = null;
		switch (uriType) {
		case 30:
			type = "vnd.android.cursor.dir/spectrum_properties";
			break;
		}
		return type;
	}

	public static int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, int uriType, PathtrakDatabase pathtrakDatabase) {
		int rowsAffected = 0;
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		switch (uriType) {
		case 30:
			StringBuilder modSelection = new StringBuilder("_id"	+ "=1");
			rowsAffected = sqlDB.update("spectrum_properties", values, modSelection.toString(), null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}		
}

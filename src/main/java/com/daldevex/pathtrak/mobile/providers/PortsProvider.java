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
		case 10:
			queryBuilder.setTables("ports");
			break;
		case 11:
			// adding the ID to the original query
			queryBuilder.setTables("ports");
			queryBuilder.appendWhere("_id" + "="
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
		case 10:
			rowsAffected = sqlDB.delete("ports", selection,
					selectionArgs);
			break;
		case 11:
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB.delete("ports",
						"_id" + "=" + id, null);
			} else {
				rowsAffected = sqlDB.delete("ports",
						"(" + selection + ") and " + "_id" + "=" + id,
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
		case 10:
			type = "vnd.android.cursor.dir/ports";
			break;
		case 11:
			type = "vnd.android.cursor.item/port";
			break;		
		}
		return type;
	}

	public static Uri insert(Uri uri, ContentValues values, int uriType, PathtrakDatabase pathtrakDatabase) {
		if (uriType != 10) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		long newID = sqlDB.insert("ports", null, values);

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
		case 10:
			rowsAffected = sqlDB.update("ports", values,
					selection, selectionArgs);
			break;
		case 11:
			String id = uri.getLastPathSegment();
			StringBuilder modSelection = new StringBuilder("_id"
					+ "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND (" + selection + ")");
			}

			// the arguments only belong to the caller's selection
			rowsAffected = sqlDB.update("ports", values,
					modSelection.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;		
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}			
}

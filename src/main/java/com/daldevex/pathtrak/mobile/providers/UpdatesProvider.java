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
		queryBuilder.setTables("updates");
		switch (uriType) {
		case 20:
			break;
		case 22:
			queryBuilder.appendWhere("server_id" + "="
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
		case 20:
			rowsAffected = sqlDB.delete("updates", selection,
					selectionArgs);
			break;
		case 22:
			String id = uri.getLastPathSegment();			
			rowsAffected = sqlDB.delete("updates",
					"server_id" + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"),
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
		case 20:
			type = "vnd.android.cursor.dir/updates";
			break;
		case 22:
			type = "vnd.android.cursor.item/update";
			break;		
		}
		return type;
	}

	public static Uri insert(Uri uri, ContentValues values, int uriType, PathtrakDatabase pathtrakDatabase) {
		if (uriType != 20) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		long newID = sqlDB.insert("updates", null, values);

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
		case 20:
			rowsAffected = sqlDB.update("updates", values,
					selection, selectionArgs);
			break;
		case 22:
			String id = uri.getLastPathSegment();
			StringBuilder modSelection = new StringBuilder("server_id"
					+ "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND (" + selection + ")");
			}

			// the arguments only belong to the caller's selection
			rowsAffected = sqlDB.update("updates", values,
					modSelection.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;		
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}			
}

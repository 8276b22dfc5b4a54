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
		queryBuilder.setTables("servers");
		switch (uriType) {
		case 1:
			break;
		case 3:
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
		case 3:
			String id = uri.getLastPathSegment();
			rowsAffected = sqlDB.delete("servers", 
					"_id" + "=" + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")"),
					TextUtils.isEmpty(selection) ? null : selectionArgs);
			if (rowsAffected > 0) {
				// if a server is removed, all related information needs to be removed as well
				sqlDB.delete("ports", 
						"server_id" + "=" + id, null);
				sqlDB.delete("updates", 
						"server_id" + "=" + id, null);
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
		case 1:
			type = "vnd.android.cursor.dir/servers";
			break;
		case 3:
			type = "vnd.android.cursor.item/server";
			break;
		}
		return type;
	}

	public static Uri insert(Uri uri, ContentValues values, int uriType, PathtrakDatabase pathtrakDatabase) {
		if (uriType != 1) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		SQLiteDatabase sqlDB = pathtrakDatabase.getWritableDatabase();
		long newID = sqlDB.insert("servers", null, values);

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
		case 1:
			rowsAffected = sqlDB.update("servers", values,
					selection, selectionArgs);
			break;
		case 3:
			String id = uri.getLastPathSegment();
			StringBuilder modSelection = new StringBuilder("_id"
					+ "=" + id);

			if (!TextUtils.isEmpty(selection)) {
				modSelection.append(" AND (" + selection + ")");
			}

			// the arguments only belong to the caller's selection
			rowsAffected = sqlDB.update("servers", values,
					modSelection.toString(), TextUtils.isEmpty(selection) ? null : selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}

		return rowsAffected;
	}			
}

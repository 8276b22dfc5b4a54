/*
 * Exposes the app's tables through one content authority and routes each call, by URI pattern, to
 * a per-table helper, passing the match code and the shared PathtrakDatabase. A table's collection
 * URI and its single-row URI go to the same helper, which uses the code to tell them apart. The
 * ports_refresh/<id> pattern is not a table: querying it starts a port update through
 * PortServiceHelper and returns null. Inserts, and deletes or updates that change rows, notify
 * observers, and query cursors register for those notifications.
 */
package com.daldevex.pathtrak.mobile.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.daldevex.pathtrak.mobile.rest.service.ports.PortServiceHelper;

public class PathtrakProvider extends ContentProvider
{
	private static final String TAG = "PathtrakProvider";

	// database
	private PathtrakDatabase mDB;

	// used for the UriMatcher
	public static final int SERVERS = 1;
	/**
	 * Each pattern has its own code; the helpers receive it as uriType.
	 */
	public static final int SERVERS_ID = 3;
	public static final int PORTS = 10;
	public static final int PORTS_ID = 11;
	public static final int PORTS_REFRESH_ID = 13;
	public static final int UPDATES = 20;
	public static final int UPDATES_SERVER_ID = 22;
    public static final int SPECTRUM_PROPERTIES = 30;

	/**
	 * Used both by the matcher pattern and by PORTS_REFRESH_URI, which keeps the two in step.
	 */
	private static final String PORTS_REFRESH_PATH = "ports_refresh";

	public static final String AUTHORITY = "com.daldevex.pathtrak.mobile.providers.PathtrakProvider";

	/**
	 * Callers append "/" plus a row id to these base URIs to reach the single-row patterns, so
	 * servers/4 matches SERVERS_ID.
	 */
	public static final Uri SERVERS_URI = Uri.parse("content://" + AUTHORITY + "/servers");

	public static final String SERVERS_CONTENT_TYPE = "vnd.android.cursor.dir/servers";
	public static final String SERVERS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/server";

	public static final Uri PORTS_URI = Uri.parse("content://" + AUTHORITY + "/ports");

	public static final Uri PORTS_REFRESH_URI = Uri.parse("content://" + AUTHORITY + "/" + PORTS_REFRESH_PATH);

	public static final String PORTS_CONTENT_TYPE = "vnd.android.cursor.dir/ports";
	public static final String PORTS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/port";

	public static final Uri UPDATES_URI = Uri.parse("content://" + AUTHORITY + "/updates");

	public static final String UPDATES_CONTENT_TYPE = "vnd.android.cursor.dir/updates";
	public static final String UPDATES_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/update";

	public static final Uri SPECTRUM_PROPERTIES_URI = Uri.parse("content://" + AUTHORITY + "/spectrum_properties");

    public static final String SPECTRUM_PROPERTIES_CONTENT_TYPE = "vnd.android.cursor.dir/spectrum_properties";

    /**
     * With NO_MATCH, unregistered URIs match as -1, and each method turns that into
     * IllegalArgumentException.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static
	{
		// URI matching for servers table
		sURIMatcher.addURI(AUTHORITY, "servers", SERVERS);
		// # accepts only a numeric segment, so servers/abc does not match.
		sURIMatcher.addURI(AUTHORITY, "servers/#", SERVERS_ID);

		// URI matching for ports table
		sURIMatcher.addURI(AUTHORITY, "ports", PORTS);
		sURIMatcher.addURI(AUTHORITY, "ports/#", PORTS_ID);

		// URI matching for refresh table
		sURIMatcher.addURI(AUTHORITY, PORTS_REFRESH_PATH + "/#", PORTS_REFRESH_ID);

		// URI matching for update table
		sURIMatcher.addURI(AUTHORITY, "updates", UPDATES);
		sURIMatcher.addURI(AUTHORITY, "updates/#", UPDATES_SERVER_ID);

        // URI matching for spectrum properties table
        sURIMatcher.addURI(AUTHORITY, "spectrum_properties", SPECTRUM_PROPERTIES);
	}

	@Override
	public boolean onCreate()
	{
		// Only builds the helper; SQLiteOpenHelper creates or opens the database file on first use
		// rather than here.
		mDB = new PathtrakDatabase(getContext());
		return true;
	}

	/**
	 * Builds a ports selection by concatenation, so id 7 gives "server_id=7".
	 */
	public static String portServerSelection(long id)
	{
		return PathtrakDatabase.PORTS_TABLE_SERVER_ID + "=" + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{

        int uriType = sURIMatcher.match(uri);

        Cursor cursor = null;

		switch (uriType)
		{
            case SERVERS:
                   // Fall through
			case SERVERS_ID:

                cursor = ServersProvider.query(uri, projection, selection, selectionArgs, sortOrder, uriType, mDB);
				break;

            case PORTS:
                   // Fall through
			case PORTS_ID:
                cursor = PortsProvider.query(uri, projection, selection, selectionArgs, sortOrder, uriType, mDB);
				break;

			// The matcher has already ensured that the segment is numeric, but a value beyond int
			// range would still make parseInt throw NumberFormatException.
			case PORTS_REFRESH_ID:

                // Triggers a refresh of the ports for the given server; no cursor is returned.
                int serverId = Integer.parseInt(uri.getLastPathSegment());

                // A new PortServiceHelper is built for each request with the provider's context,
                // and cursor stays null.
                new PortServiceHelper(getContext()).updatePorts(serverId);

				break;

            case UPDATES:
                // Fall through
            case UPDATES_SERVER_ID:
                cursor = UpdatesProvider.query(uri, projection, selection, selectionArgs, sortOrder, uriType, mDB);
                break;

            case SPECTRUM_PROPERTIES:
                cursor = SpectrumPropertiesProvider.query(uri, projection, selection, selectionArgs, sortOrder, uriType, mDB);
                break;

			default:
				throw new IllegalArgumentException("Unknown URI");
		}

		// Empty results register the notification URI too, so observers of an empty cursor are told
		// of later inserts.
		if (cursor != null)
		{
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	/**
	 * Spectrum properties and ports_refresh are not handled here and fall to the exception.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{

		// Declare return value.

		int deletedRows;

		// Get the type of URI.

        int uriType = sURIMatcher.match(uri);

		switch (uriType)
		{
            case SERVERS:
            // Fall through
			case SERVERS_ID:

                deletedRows = ServersProvider.delete(uri, selection, selectionArgs, uriType, mDB);
				break;

            case PORTS:
                // Fall through
			case PORTS_ID:

                deletedRows = PortsProvider.delete(uri, selection, selectionArgs, uriType, mDB);
				break;

            case UPDATES:
                // Fall through
            case UPDATES_SERVER_ID:
                deletedRows = UpdatesProvider.delete(uri, selection, selectionArgs, uriType, mDB);
                break;

			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// If the row is, in fact, deleted, notify any listeners.

		if (deletedRows > 0)
		{
			// Observers of the request URI are notified, not the URI of each deleted row.
			getContext().getContentResolver().notifyChange(uri, null);
		}

		// Return the result.

		return deletedRows;
	}

	@Override
	public String getType(Uri uri)
	{
		// Get the type of URI.

        int uriType = sURIMatcher.match(uri);

        String result;

		switch (uriType)
		{
            case SERVERS:
                // Fall through
			case SERVERS_ID:

                // Only the match code is passed, since choosing the MIME type does not need the
                // rest of the URI; ports_refresh throws here.
                result = ServersProvider.getType(uriType);
				break;

            case PORTS:
                // Fall through
			case PORTS_ID:

                result = PortsProvider.getType(uriType);
				break;

            case UPDATES:
                // Fall through
            case UPDATES_SERVER_ID:
                result = UpdatesProvider.getType(uriType);
                break;

            case SPECTRUM_PROPERTIES:
                result = SpectrumPropertiesProvider.getType(uriType);
                break;

			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		return result;
	}

	/**
	 * Spectrum properties and ports_refresh throw here; the notification below goes to the
	 * returned row URI rather than the request URI, and is sent on every successful path.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Get the type of URI.

        int uriType = sURIMatcher.match(uri);

        Uri result;

		switch (uriType)
		{
            case SERVERS:
                // Fall through
			case SERVERS_ID:

                result = ServersProvider.insert(uri, values, uriType, mDB);
				break;

            case PORTS:
                // Fall through
			case PORTS_ID:

                result = PortsProvider.insert(uri, values, uriType, mDB);
				break;

            case UPDATES:
                // Fall through
            case UPDATES_SERVER_ID:
                result = UpdatesProvider.insert(uri, values, uriType, mDB);
                break;

			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// Notify any listeners.

		getContext().getContentResolver().notifyChange(result, null);

		// Return a new Uri with the ID.

		return result;
	}

	/**
	 * Spectrum properties can be updated here, though insert and delete reject them; ports_refresh
	 * throws.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Get the type of URI.

        int uriType = sURIMatcher.match(uri);

        int updatedRows;

		switch (uriType)
		{
            case SERVERS:
                // Fall through
			case SERVERS_ID:

                updatedRows = ServersProvider.update(uri, values, selection, selectionArgs, uriType, mDB);
				break;

            case PORTS:
                // Fall through
			case PORTS_ID:

                updatedRows = PortsProvider.update(uri, values, selection, selectionArgs, uriType, mDB);
				break;

            case UPDATES:
                // Fall through
            case UPDATES_SERVER_ID:
                updatedRows = UpdatesProvider.update(uri, values, selection, selectionArgs, uriType, mDB);
                break;

            case SPECTRUM_PROPERTIES:
                updatedRows = SpectrumPropertiesProvider.update(uri, values, selection, selectionArgs, uriType, mDB);
                break;

			default:
				throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}

		// If the row is, in fact, updated, notify any listeners.

		if (updatedRows > 0)
		{
			// Observers of the request URI are notified, so for a collection URI with a selection,
			// it is the collection's observers who are told.
			getContext().getContentResolver().notifyChange(uri, null);
		}

		// Return the result.

		return updatedRows;
	}
}

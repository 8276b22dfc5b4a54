/*
 * Holds one server connection record (URL, user, password, status, feature list) and keeps it in
 * step with the servers table through the content provider. A record is loaded by row id or by URL
 * fragment, edited through setters that raise a dirty flag, and written back by saveState.
 * saveState inserts when no row id is known and updates otherwise, then asks the provider to
 * refresh that server's ports. Features are stored in the List.toString form and parsed back when
 * read.
 */
package com.daldevex.pathtrak.mobile.elements;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.daldevex.pathtrak.mobile.providers.PathtrakDatabase;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.utils.Utils;

import java.io.FileNotFoundException;
import java.util.List;

public class Server
{
	private static final String TAG = "Server";
	/**
	 * Zero means the record has no row yet; saveState relies on this to choose insert over update.
	 */
	private long mId = 0;
	private String mUrl;
	private String mUser;
	private String mPassword;
	private int mStatus = 0;
	private String mFeatures = null;

	/**
	 * Raised by the setters and cleared by saveState; while it is false, saveState writes nothing.
	 */
	private boolean mChanged = false;

	public Server()
	{
	}

	/**
	 * When no row matches or the cursor is null, the fields keep their defaults (id 0, null
	 * strings, status 0), so a later saveState after edits would insert a new row.
	 */
	public Server(ContentResolver resolver, long id)
	{
		// Go fetch the Server with the given row id from the Android database.

		Uri uri = Uri.parse(PathtrakProvider.SERVERS_URI + "/" + id);

		String[] projection = { "_id", "url", "user", "password", "status", "features" };

		Cursor cursor = resolver.query(uri, projection, null, null, null);

		if ((cursor != null) && (cursor.getCount() > 0))
		{
			cursor.moveToFirst();
			mId = cursor.getInt(0);
			mUrl = cursor.getString(1);
			mUser = cursor.getString(2);
			mPassword = cursor.getString(3);
			mStatus = cursor.getInt(4);
			mFeatures = cursor.getString(5);
		}
		if (cursor != null)
		{
			cursor.close();
		}
	}


	public Server(ContentResolver resolver, String ipAddress) throws FileNotFoundException
	{
		// Go fetch the first Server whose URL contains the given fragment from the Android database.

		String[] projection = { "_id", "url", "user", "password", "status", "features" };

		// The fragment is bound as a LIKE argument wrapped in %, so "abc" matches any URL
		// containing abc; any % or _ in the input also act as wildcards, and with several matches
		// only the first row returned is used.
		StringBuffer where = new StringBuffer(PathtrakDatabase.SERVERS_TABLE_COLUMN_URL);
		where.append(" LIKE ?");
		String[] whereArgs = { "%" + ipAddress + "%" };

		Cursor cursor = resolver.query(PathtrakProvider.SERVERS_URI, projection, where.toString(), whereArgs, null);

		if ((cursor != null) && (cursor.getCount() > 0))
		{
			cursor.moveToFirst();
			mId = cursor.getInt(0);
			mUrl = cursor.getString(1);
			mUser = cursor.getString(2);
			mPassword = cursor.getString(3);
			mStatus = cursor.getInt(4);
			mFeatures = cursor.getString(5);
			cursor.close();
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			// Here FileNotFoundException only means that no server URL contained the fragment.
			throw new FileNotFoundException();
		}
	}

	/**
	 * The flag is cleared before writing, so if the write throws, a later call writes nothing
	 * until a setter runs again.
	 */
	public void saveState(ContentResolver resolver)
	{
		if(mChanged)
		{
			mChanged = false;

			// Create a new map of values, where column names are the keys

			ContentValues values = new ContentValues();

			values.put(PathtrakDatabase.SERVERS_TABLE_COLUMN_URL, mUrl);
			values.put(PathtrakDatabase.SERVERS_TABLE_COLUMN_USER, mUser);
			values.put(PathtrakDatabase.SERVERS_TABLE_COLUMN_PASSWORD, mPassword);
			values.put(PathtrakDatabase.SERVERS_TABLE_COLUMN_STATUS, mStatus);
			values.put(PathtrakDatabase.SERVERS_TABLE_COLUMN_FEATURES, mFeatures);

			if (mId == 0)
			{
				Uri uri = resolver.insert(PathtrakProvider.SERVERS_URI, values);
	
				String serverId = uri.getLastPathSegment();
				mId = Long.parseLong(serverId);
	
				// The new row id is taken from the URI insert returns, kept so a later save updates
				// this row, and used to start a ports refresh for the new server.
				uri = Uri.parse(PathtrakProvider.PORTS_REFRESH_URI + "/" + serverId);
	
				resolver.query(uri, null, null, null, null);
			}
			else
			{
				// The row is addressed by the id in the URI, and the ports refresh below runs
				// whatever row count update returns.
				Uri uri = Uri.parse(PathtrakProvider.SERVERS_URI + "/" + mId);
	
				// TODO: CHECK RETURN VALUE
				resolver.update(uri, values, null, null);

				// Refresh Ports.
				uri = Uri.parse(PathtrakProvider.PORTS_REFRESH_URI + "/" + mId);
				// The refresh URI returns no cursor; the provider starts the port update as a side
				// effect of this query.
				resolver.query(uri, null, null, null, null);
			}
		}
	}
	
	public Uri.Builder getUri()
	{
		// Return a connection endpoint as a URI.
		Uri.Builder uri = Uri.parse(mUrl).buildUpon();
		return uri;
	}
	
	/**
	 * Compares the whole URL for equality and does not exclude this record's own row, so a server
	 * already stored with this URL also reports true; a null URL is compared as the text "null".
	 */
	public boolean checkForDuplicateExisting(ContentResolver resolver)
	{
    	boolean isDuplicate = false;

        StringBuffer where = new StringBuffer(PathtrakDatabase.SERVERS_TABLE_COLUMN_URL);
        where.append("=?");
        String[] whereArgs = { String.valueOf(mUrl) };

		Cursor cursor = resolver.query(PathtrakProvider.SERVERS_URI, null, where.toString(), whereArgs, null);

		if ((cursor != null) && (cursor.getCount() > 0))
		{
			isDuplicate = true;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		
		return isDuplicate;
	}	

	public long getId()
	{
		return mId;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String url)
	{
		mChanged = true;
		mUrl = url;
	}

	public String getUser()
	{
		return mUser;
	}

	public void setUser(String user)
	{
		mChanged = true;
		mUser = user;
	}

	public String getPassword()
	{
		return mPassword;
	}

	/**
	 * Stores the result of Utils.Md5DigestPassword instead of the text given, unless the text
	 * equals the stored value, so passing back what getPassword returned leaves it unchanged; the
	 * flag is raised either way.
	 */
	public void setPassword(String password)
	{
		mChanged = true;

		if (password.equals(mPassword) == false)
		{
            mPassword = Utils.Md5DigestPassword(password);
		}
	}

	public int getStatus()
	{
		return mStatus;
	}

	/**
	 * Unlike the URL, user and password setters, only a real change raises the flag here.
	 */
	public void setStatus(int status)
	{
		if(mStatus != status)
		{
			mChanged = true;
			mStatus = status;
		}
	}

    /**
     * Strips brackets and whitespace, then splits on commas: "[alarms, broadcast]" becomes
     * {"alarms", "broadcast"}, and "[]" becomes an array with one empty string.
     */
    public String[] getFeatures()
    {
        return mFeatures.replaceAll("[\\[\\]\\s]", "").split(",");
    }

    /**
     * A null list is ignored, and a list whose text equals the stored text leaves the flag
     * untouched.
     */
    public void setFeatures(List<String> featureList)
    {
        if(featureList != null)
        {
            String features = featureList.toString();
            Log.i(TAG, "setFeatures: " + features);
            if ((mFeatures == null) || !mFeatures.equals(features))
            {
                mFeatures = features;
                mChanged = true;
            }
        }
    }
}

/*
 * Resolves the port the application currently marks as active into a Port and the Server that owns
 * it. The active row id is kept in PathtrakApplication: the static setter writes it there, and the
 * constructor reads it back, queries the ports table through the content provider, and builds the
 * Server from that row's server id. Construction throws when no port row matches, so a constructed
 * instance always has a non-null Port.
 */
package com.daldevex.pathtrak.mobile.elements;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.daldevex.pathtrak.mobile.PathtrakApplication;
import com.daldevex.pathtrak.mobile.providers.PathtrakDatabase;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.pathtrak.mobile.rest.service.ports.Port;

public class ActivePort
{
	private static final String TAG = "ActivePort";

	Activity mActivity = null;
	Server mServer = null;
	Port mPort = null;

	/**
	 * A null cursor and an empty result both end in the exception here, because updateActivePort
	 * leaves mPort null in both cases.
	 */
	public ActivePort(Activity activity) throws Exception
	{
		mActivity = activity;

		updateActivePort();

		if (mPort == null)
			throw new Exception("Port could not be found");
	}

	/**
	 * Only stores the id on the application object; ActivePort instances already built keep the
	 * Port they loaded and have to be constructed again to see the new choice.
	 */
	public static void setActivePort(Activity activity, long id)
	{
		PathtrakApplication application = (PathtrakApplication) activity.getApplication();
		application.setActivePort(id);
	}
	
	public Port getPort()
	{
		return mPort;
	}

	public Server getServer()
	{
		return mServer;
	}

    /**
     * Values are read by column position, so the order of the projection array is the contract:
     * position 0 is the row id (not read), positions 1 to 5 feed the Port, and 6 is the owning
     * server id.
     */
    private void updateActivePort()
    {
        PathtrakApplication application = (PathtrakApplication) mActivity.getApplication();
        long portId = application.getActivePort();

        String[] projection = {
            PathtrakDatabase.PORTS_TABLE_COLUMN_ID,
            PathtrakDatabase.PORTS_TABLE_COLUMN_PORT_UID,
            PathtrakDatabase.PORTS_TABLE_COLUMN_PORT_LABEL,
            PathtrakDatabase.PORTS_TABLE_COLUMN_HCU_LABEL,
            PathtrakDatabase.PORTS_TABLE_COLUMN_RPM_LABEL,
            PathtrakDatabase.PORTS_TABLE_COLUMN_RPM_TYPE,
            PathtrakDatabase.PORTS_TABLE_SERVER_ID
        };

        ContentResolver resolver = mActivity.getContentResolver();
        // The selection is built by concatenation, so an active id of 12 gives "_id=12"; at most
        // the first matching row is used.
        Cursor cursor = resolver.query(PathtrakProvider.PORTS_URI, projection, PathtrakDatabase.PORTS_TABLE_COLUMN_ID + "=" + portId, null, null);

        if ((cursor != null) && (cursor.getCount() > 0))
        {
            cursor.moveToFirst();
            mPort = new Port();
            mPort.setElementId(cursor.getInt(1));
            mPort.setLabel(cursor.getString(2));
            mPort.setHcuLabel(cursor.getString(3));
            mPort.setRpmLabel(cursor.getString(4));
            mPort.setRpmType(cursor.getString(5));

            // The Server constructor runs its own query on the same resolver; if no server row
            // matches it leaves default fields (id 0, null strings) rather than failing.
            mServer = new Server(resolver, cursor.getInt(6));
        }
        // Runs on both the found and the not-found path, so the cursor is closed whether or not a
        // Port was built.
        if (cursor != null)
        {
            cursor.close();
        }
    }
}

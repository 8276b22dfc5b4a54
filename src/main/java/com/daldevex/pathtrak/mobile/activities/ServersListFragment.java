/*
 * Shows the servers stored through PathtrakProvider as a list, one row per server with its host
 * name and a colored status text. A CursorLoader queries the servers URI for the projection's
 * columns. The load callbacks swap the resulting cursor into a SimpleCursorAdapter whose bindView
 * formats each row. The loader is restarted on every resume, so the list is re-queried when the
 * user comes back from a server's screen. Tapping a row opens ServerShowActivity with that row's
 * id.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.pathtrak.mobile.rest.service.MobileInitError;

import java.net.URL;

/**
 * A fragment to display a list of Pathtrak servers registered with the application.
 *
 */
public class ServersListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "ServersListFragment";

    /**
     * _id has to be in the projection because CursorAdapter needs a column of that name, and its
     * value becomes the id that onListItemClick receives and passes on.
     */
    private static final String[] projection = {
        "_id",
        "url",
        "status"};

    private static final int SERVER_LIST_LOADER = 1;

    // Activity request codes
    private static final int ACTIVITY_SHOW_SERVER = 0;

    private SimpleCursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create an empty adapter we will use to display the loaded data.
            String[] from = new String[] {"url",
                "status"};
        getLoaderManager().initLoader(SERVER_LIST_LOADER, null, this); // initialize the loader

    // The adapter starts with no cursor. Rows appear once onLoadFinished swaps one in, and
    // onLoaderReset swaps it back to null so the adapter lets go of the old cursor.
    adapter = new SimpleCursorAdapter(getActivity().getApplicationContext(),
        R.layout.servers_list_row, null,
        from, new int[] { R.id.server_url_text, R.id.server_status_text },
        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            int urlColumn = cursor.getColumnIndex("url");
            TextView url_text = (TextView) view.findViewById(R.id.server_url_text);
            try {
                String surl = cursor.getString(urlColumn);
                // Only the host part is shown: a stored value with scheme, host, port and path
                // displays just its host. A null or malformed value throws here and falls through
                // to the unknown-server text.
                java.net.URL url = new URL(surl);
                url_text.setText(url.getHost());
            } catch (Exception ex) {
                url_text.setText(R.string.unkown_server);
            }

            int statusColumn = cursor.getColumnIndex("status");
            Integer status = cursor.getInt(statusColumn);
            TextView status_text = (TextView) view.findViewById(R.id.server_status_text);
            if (status_text != null) {
                MobileInitError mobileInitError = MobileInitError.getError(status);
                status_text.setText(mobileInitError.getRstring());
                // Code 0 means no init error and is drawn green; every other code is drawn red,
                // with the error's own text.
                if (mobileInitError.getCode() == 0) // ok
                {
                    status_text.setTextColor(Color.GREEN);
                } else {
                    status_text.setTextColor(Color.RED);
                }
            }
        }
    };

    setListAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than reusing the loader re-runs the query each time the fragment
        // resumes, for example after a server was added or viewed.
        getLoaderManager().restartLoader(SERVER_LIST_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(getActivity(), PathtrakProvider.SERVERS_URI,
                projection, null, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        showServer(id);
    }

    /**
     * Show a view for this server.
     *
     * @param id the server's id in the database.
     */
    private void showServer(long id) {
        Intent i = new Intent(getActivity(), ServerShowActivity.class);
        // The row id, which is the _id column, goes in the "_id" extra for the show screen to look
        // up.
        i.putExtra("_id", id);
        startActivityForResult(i, ACTIVITY_SHOW_SERVER);
    }
}

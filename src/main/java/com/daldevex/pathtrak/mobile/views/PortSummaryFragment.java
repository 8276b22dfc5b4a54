/*
 * Shows the details of the port the application holds as active: the view is inflated, a cursor
 * loader queries the ports content URI for that one row, and the port_label, port_uid, hcu_label
 * and rpm_label values are written into four text views. The view field is set in onCreateView
 * before the loader is started there, so it is in place when onLoadFinished fills it.
 */
package com.daldevex.pathtrak.mobile.views;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.daldevex.pathtrak.mobile.PathtrakApplication;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;

public class PortSummaryFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "PortSummaryFragment";
	private View view;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        view = inflater.inflate(R.layout.show_port, container, false);
        
        // Uses id 0 on the activity's loader manager, with this fragment as callbacks; if a loader
        // with that id already exists, initLoader reuses it and its data instead of starting a new
        // query.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
		
		return view;
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Column order here fixes the indexes 0 to 3 read in onLoadFinished; reordering one
		// requires reordering the other.
		String[] projection = {"port_label", "port_uid", "hcu_label", "rpm_label"};

		long rowId = ((PathtrakApplication)getActivity().getApplication()).getActivePort();

		// Selects only the row whose _id equals the active port id, e.g. "_id=7" for port row 7,
		// built into the selection string with no selection arguments.
		return new CursorLoader(getActivity(), PathtrakProvider.PORTS_URI, projection, "_id=" + rowId, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Only the first row is used; with an empty result the text views keep whatever the layout
		// gave them.
		if (cursor.getCount() >= 1) {
			cursor.moveToFirst();

			TextView t = (TextView) view.findViewById(R.id.port_label_text);
			t.setText(cursor.getString(0));
			t = (TextView) view.findViewById(R.id.port_id_text);
			t.setText(cursor.getString(1));
			t = (TextView) view.findViewById(R.id.hcu_text);
			t.setText(cursor.getString(2));
			t = (TextView) view.findViewById(R.id.rpm_text);
			t.setText(cursor.getString(3));	
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}

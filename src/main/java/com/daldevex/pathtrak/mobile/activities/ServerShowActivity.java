/*
 * Shows the url and user of one server row, whose id comes from the "_id" long extra. A
 * CursorLoader started in onCreate reads that row: onCreateLoader stores the id in mRowId, and
 * onLoadFinished fills the two text views. The Edit and Delete action items both rely on mRowId.
 * Edit opens AddEditServerActivity with the same id, and Delete removes the row and closes the
 * screen. Up returns to ServersListActivity with CLEAR_TOP.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;

public class ServerShowActivity extends SherlockFragmentActivity  implements LoaderManager.LoaderCallbacks<Cursor>  {
	
	private static final String TAG="ServerShowActivity";
	
	private long mRowId;
	
	private static final int EDIT_SERVER_ID = Menu.FIRST;
	
	private static final int DELETE_SERVER_ID = Menu.FIRST+1;

	private static final int ACTIVITY_EDIT_SERVER=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_server);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// initLoader runs onCreateLoader, which sets mRowId, and then delivers the cursor to
		// onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    // Respond to the action bar's Up/Home button
		    case android.R.id.home:
		    	Intent intent = new Intent(this, ServersListActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	 public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
     Bundle extras = getIntent().getExtras();
     mRowId = (extras != null ? extras.getLong("_id") : null);

 	 
    // The projection order fixes the indexes that onLoadFinished reads: column 0 is url and column
    // 1 is user.
    String[] projection=new String[]{"url","user"};
    // The selection is built from the id, so a row id of 7 gives "_id=7".
    CursorLoader loader = new CursorLoader(this, PathtrakProvider.SERVERS_URI, projection,
    		 "_id="+mRowId, null, null);
     
     return loader;
	 }
	
	@Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
		// With no matching row the cursor is empty, and the text views keep whatever the layout
		// gave them.
		if(cursor.getCount()>=1){
	        cursor.moveToFirst();
	
	
	        TextView server=(TextView)findViewById(R.id.url_text);
	        server.setText(cursor.getString(0));
	            
	        TextView user=(TextView)findViewById(R.id.user_text);
	        user.setText(cursor.getString(1));
		}
     
    }
	 
	/**
	 * No cursor is kept outside onLoadFinished, so there is nothing to release on reset.
	 */
	@Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {

    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Items are added in this order with ids FIRST and FIRST+1, which onMenuItemSelected
		// matches.
		MenuItem item=menu.add(0,EDIT_SERVER_ID,0,"Edit");
	    item.setIcon(R.drawable.ic_menu_edit);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
 
	    item=menu.add(0,DELETE_SERVER_ID,0,"Delete");
	    item.setIcon(R.drawable.ic_menu_discard);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	
		return true;
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
 
    	switch (item.getItemId())
        {
            case EDIT_SERVER_ID:
            	editServer();
                return true;
            case DELETE_SERVER_ID:
            	deleteServer();
                return true;   
        }
	
        return super.onMenuItemSelected(featureId, item);
    }
	
	private void editServer(){
		Intent i = new Intent(this, AddEditServerActivity.class);
        i.putExtra("_id", mRowId);
        startActivityForResult(i, ACTIVITY_EDIT_SERVER);
	}
	
	private void deleteServer(){
		// The row id is appended to the servers URI, so id 7 deletes SERVERS_URI + "/7".
		Uri uri=Uri.parse(PathtrakProvider.SERVERS_URI+"/"+mRowId);
		getContentResolver().delete(uri,null,null);
		// The row is gone after the delete, so the screen closes instead of showing stale text.
		finish();
	}
	
}

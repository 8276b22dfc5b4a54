package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;

// Simple activity to contain the servers list fragment element.
// The action bar is used to handle up navigation and for the "add" icon.
public class ServersListActivity extends SherlockFragmentActivity {
    private static final String TAG = "ServersListActivity";

    // Menu Id
    private static final int ADD_SERVER_ID = Menu.FIRST;

    // Activity request codes
    private static final int ACTIVITY_ADD_SERVER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_servers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item is always shown in the action bar; its id must match the case in
        // onMenuItemSelected or the tap falls through to the superclass.
        menu.add(0, ADD_SERVER_ID, 0, "Add").setIcon(R.drawable.ic_menu_new).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean status;

        switch (item.getItemId()) {
            case ADD_SERVER_ID:
                addServer();
                status = true;
                break;

            default:
                status = super.onMenuItemSelected(featureId, item);
                break;
        }

        return status;
    }

    /**
     * Launch the Activity for adding a server.
     */
    private void addServer() {
        Intent i = new Intent(this, AddEditServerActivity.class);
        // The request code is passed but this activity does not override onActivityResult; the
        // list refreshes on its own through the loader.
        startActivityForResult(i, ACTIVITY_ADD_SERVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;

        switch (item.getItemId()) {
            case android.R.id.home: {
                // go back to the main activity
                Intent intent = new Intent(this, PathtrakActivity.class);
                // CLEAR_TOP reuses an existing main activity below this one and drops everything
                // above it, so repeated up presses do not pile up copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                status = true;
            }
            break;

            default:
                status = super.onOptionsItemSelected(item);
                break;
        }

        return status;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main activity as up does: CLEAR_TOP drops this list, so repeated back
        // presses do not pile up copies.
        Intent intent = new Intent(this, PathtrakActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

package com.daldevex.pathtrak.mobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.exception.CloseExceptionHandler;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;
import com.daldevex.pathtrak.mobile.rest.service.ports.PortRestService;
import com.daldevex.utils.PathtrakHttpClient;

/**
 * Launcher screen that hosts the port selection fragment, sends the user to add a server when none
 * exist, and adds a server-error menu item while any server reports a non-zero status.
 */
public class PathtrakActivity extends SherlockFragmentActivity{
	
	private static final int ACTIVITY_VIEW_SERVERS   = 0;
	private static final int ACTIVITY_ADD_SERVER   = 1;
	private static final int VIEW_SERVERS_ID = Menu.FIRST;
	private static final int SERVER_ERROR_ID = Menu.FIRST + 1;

    private static final String TAG="PathtrakActivity";
    
    private ServerErrorStateChangeReceiver mServerErrorStateChangeReceiver = null;
	    
	  
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Installed before anything else so that an uncaught exception on any thread, including
        // the port reload thread, reaches CloseExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CloseExceptionHandler(this));
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        setContentView(R.layout.main);
        // Runs before the fragment is added, so with an empty server table the add-server screen
        // opens on top of this one straight away.
        checkForServers();
        // Added only through this transaction and not from the layout, and only on a first create
        // (a recreated activity gets its fragment back), so the content view holds exactly one
        // PortSelectFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    android.R.id.content, new PortSelectFragment()).commit();
        }
     
        
    }
    
    @Override
    /**
     * This method will be called when the activity is focused
     */
    public void onResume() {
    	super.onResume();
        // Checked on every resume, so the no-network dialog comes back each time the user returns
        // while offline.
        checkNetwork();
       
        // create receiver for changes in server errors
    	mServerErrorStateChangeReceiver = new ServerErrorStateChangeReceiver();
    	
    	// register to listen for changes in server error state
    	LocalBroadcastManager.getInstance(this).registerReceiver(mServerErrorStateChangeReceiver, new IntentFilter(PortRestService.SERVER_ERROR_STATE_CHANGE_BROADCAST_ACTION));
    }
    
    @Override
	/**
	 * This method will be called when the activity is not focused
	 */
	public void onPause() {
		super.onPause();
		// unregister to stop listening for changes in server error state
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorStateChangeReceiver);

		// set the receiver to null
		mServerErrorStateChangeReceiver = null;
	}
    
    @Override
    /**
     * This method is called when the activity is no longer visible
     */
    public void onStop() {
    	super.onStop();

		// onPause has already cleared the receiver, so this only unregisters when onPause did not.
		if (mServerErrorStateChangeReceiver != null) {
			// unregister to stop listening for changes in server error state
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorStateChangeReceiver);

			// set the receiver to null
			mServerErrorStateChangeReceiver = null;
		}

    	
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The null check keeps a second unregister from running after onPause or onStop has
    	// already cleared the receiver.
    	if (mServerErrorStateChangeReceiver != null) {
    		// unregister to stop listening for changes in server error state
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(mServerErrorStateChangeReceiver);
        
    		// set the receiver to null
    		mServerErrorStateChangeReceiver = null;	
    	}
    	
    }
    
    /**
     * Checks to see if there are currently any servers configured.
     * If none are found goes to add a new one
     */
    private void checkForServers(){
    	String[] columns={"_id","status"};
    	Cursor servers=getContentResolver().query(PathtrakProvider.SERVERS_URI, columns, null, null, null);
    	try{
	    	// A null cursor counts as "servers exist", so no add-server screen opens if the
	    	// provider query fails.
	    	if(servers!=null && servers.getCount()<1){
	    		Intent i = new Intent(this, AddEditServerActivity.class);
	            startActivityForResult(i, ACTIVITY_ADD_SERVER);
	    	}
    	}finally{
    		if(servers!=null){
    			servers.close();
    		}
    	}
    }
    
    /**
     * Check if network is available and alert user if not available.
     */
    private void checkNetwork()
    {
        // A cancel-only dialog that just informs the user; the activity keeps running with no
        // network.
        if(!PathtrakHttpClient.isNetworkAvailable(this)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_network)
			       .setCancelable(false)
			       .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    MenuItem item=menu.add(0, VIEW_SERVERS_ID, 0,R.string.manage_servers);
	    item.setIcon(R.drawable.ic_menu_hardware_dock);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    return true;
	}
    
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// check for existence of servers in error
		if (checkForServerErrors()) {
			// The menu is rebuilt on each invalidation, so this item appears and disappears as the
			// error state changes.
			MenuItem item = menu.add(0, SERVER_ERROR_ID, 0,
					R.string.servers_in_error);
			item.setIcon(R.drawable.ic_menu_error);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}
    
    
    
    /**
     * Checks whether any configured server has a non-zero status.
     */
    private boolean checkForServerErrors(){
    	boolean isServerInError=false;
    	String[] columns={"_id","status"};
    	Cursor servers=getContentResolver().query(PathtrakProvider.SERVERS_URI, columns, null, null, null);
    	try{
	    	if (servers != null && servers.getCount()>0) {
		    	while(servers.moveToNext()){
		    		// Column 1 is "status" from the projection; 0 means healthy and any other
		    		// value counts as an error.
		    		int status=servers.getInt(1);
		    		Log.e(TAG,"server status "+status);
		    		if(status!=0){
		    			isServerInError=true;
		    			Log.e(TAG,"server in error");
		    			// One erroring server is enough, so the scan stops at the first one.
		    			break;
		    		}
		    	}
	    	
			}
    	}finally{
    		if(servers!=null){
    			servers.close();
    		}
    	}
    	
    	return isServerInError;	
    	
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

    	Log.w("onMenuItemSelected", "fe" + featureId);
    	switch (item.getItemId())
        {
            case VIEW_SERVERS_ID:
            	viewServers();
            	return true;
            // Both menu items open the same server list; the error item only differs in how it
            // looks.
            case SERVER_ERROR_ID:
            	viewServers();
            	return true;
            
        }

        return super.onMenuItemSelected(featureId, item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    /**
     * Go to the view servers activity
     */
    private void viewServers(){
    	Intent i = new Intent(this, ServersListActivity.class);
        startActivityForResult(i, ACTIVITY_VIEW_SERVERS);
    }
    
    /**
	 * Class for handling server state changes.
	 * 
	 */
	public class ServerErrorStateChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG,"Change in server state recieved");
			
			// Makes onPrepareOptionsMenu run again so the error item tracks the current server
			// states.
			supportInvalidateOptionsMenu();
		}
		
	}
    
}

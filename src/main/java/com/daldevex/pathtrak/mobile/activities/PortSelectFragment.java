package com.daldevex.pathtrak.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.providers.PathtrakDatabase;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment for selecting a port to view
 * 
 */
public class PortSelectFragment extends Fragment {
	public static final int ACTIVITY_REPORT_SELECT = 0;
	/**
	 * Delay between reloads in milliseconds, so 60000 means one minute.
	 */
	private static final int TIME_WAIT = 60000;
	private static final String TAG="PortSelectFragment";
	AutoCompleteTextView textView;
	private SimpleCursorAdapter mAdapter;
	/**
	 * Static, so the flag is shared by all instances and an overlapping reload is skipped rather
	 * than run twice; it is taken and set in one step, so two reloads cannot both take it.
	 */
	private static final AtomicBoolean isReloadRunning=new AtomicBoolean(false);
	Thread runReload;
	/**
	 * Ids of the servers whose status is 0; suggestions are limited to ports on these servers.
	 * Each reload builds a new list and then swaps it in, so the filter thread never reads a list
	 * that is being changed.
	 */
	volatile List<Integer> mOnlineServers=new ArrayList<Integer>();
	
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Inflate the port selection layout.
        View v = inflater.inflate(R.layout.port_select, container, false);
        
        // Construct an adapter for the port label suggestions.
        String[] from = {"port_label" };
        int[] to = { android.R.id.text1 };
        
        mAdapter =new SimpleCursorAdapter(
        		getActivity(),
        		android.R.layout.simple_dropdown_item_1line,
        		null,
        		from,
        		to,
        		0);

        textView = (AutoCompleteTextView) v.findViewById(R.id.choose_port);
        // When a suggested port is selected, make it the active port
        // and open the report selection.
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position,
                    long id) {
            	
            	// Try to get details about the port
            	try{
	            	/*******
	            	 * Get the port based on the ID
	            	 *******/
	            	if(id<=0){
	            		/*******
	            		 * Throw not found exception
	            		 *******/
	            		throw new Exception("Port not found");
	            	}
		        	
		        	/*******
		        	 * Set the current selected port
		        	 *******/
		        	ActivePort.setActivePort(getActivity(),id);

		        	// Throws when the port cannot be read, so the error below shows instead.
		        	new ActivePort(getActivity());
					
	            	//Go to report select activity
	            	Intent i = new Intent(getActivity(), ReportSelectionActivity.class);
	            	startActivityForResult(i, ACTIVITY_REPORT_SELECT);
            	}catch(Exception e){
            		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        			builder.setMessage(R.string.port_find_error)
        			       .setCancelable(true)
        			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        			           public void onClick(DialogInterface dialog, int id) {
        			           }
        			       });
        			AlertDialog alert = builder.create();
        			alert.show();
            	}
            }
        });
        
        mAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            public CharSequence convertToString(android.database.Cursor cursor) {
            	int colIndex = cursor.getColumnIndexOrThrow("port_label");
                return cursor.getString(colIndex);
            }
         });
        
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            // A null constraint yields a null cursor, which the adapter treats as no suggestions.
            public Cursor runQuery(CharSequence description) {
                Cursor managedCursor = null;
                if (description != null) {
                    managedCursor = getDescriptionsFor(description.toString());
                }
                return managedCursor;
            }
        });
        
        textView.setAdapter(mAdapter);
        return v;
    }
	 
	
	
    /**
     * Look up all ports on online servers with a label that
     * starts with the passed in String.
     */
    public Cursor getDescriptionsFor(String descriptionFragment) {
    	Cursor managedCursor = null;
    	// Runs on the filter's thread, so the user may have left the screen: taken once.
    	Activity activity = getActivity();
    	// With no online server the IN list would be empty, so no query runs and null is returned;
    	// likewise without a screen.
    	if(mOnlineServers.size()>0 && activity!=null){
			String servers=mOnlineServers.toString();
			// Strips the brackets from List.toString; for example [3, 7] becomes "3, 7" for the IN
			// clause.
			servers=servers.substring(1,servers.length()-1);
			String[] projection = new String[] {"_id", "port_label"};
			StringBuffer selection = new StringBuffer();
			selection.append(PathtrakDatabase.PORTS_TABLE_COLUMN_PORT_LABEL)
				.append(" LIKE \'")
				.append(descriptionFragment.replace("'", "''"))
				.append("%\' AND ")
				.append(PathtrakDatabase.PORTS_TABLE_SERVER_ID)
				.append(" IN (")
				.append(servers)
				.append(")");
			String sortOrder = "port_label";
			managedCursor = activity.managedQuery(PathtrakProvider.PORTS_URI, projection, selection.toString(), null, sortOrder);
    	}
        return managedCursor;
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Clears the text on each resume so an old query does not reopen the dropdown.
    	textView.setText("");
    	
    	// A new reload thread starts on each resume, and onPause interrupts it.
    	runReload=new Thread(new ReloadData());
    	runReload.start();

	
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	
    	if(runReload!=null){
    		// Interrupting wakes the thread from its sleep and ends the loop; a reload already
    		// running still finishes its pass.
    		runReload.interrupt();
    	}
	
    }

    /**
     * Reload the list of online servers and refresh the ports of every server
     */
    public void reload(){
    	// Only the call that took the flag clears it, so a skipped call leaves a running reload's flag.
    	boolean started=isReloadRunning.compareAndSet(false,true);
    	try{
    		// Taken once: the user may leave the screen while this pass runs on its own thread.
    		Activity activity=getActivity();
	    	if(started && activity!=null){
	        	
				String[] projection = new String[] {"_id","status"};
	    		Cursor managedCursor = activity.getContentResolver().query(PathtrakProvider.SERVERS_URI, projection, null, null, null);
	    		List<Integer> onlineServers=new ArrayList<Integer>();
	    		// Every server gets a port refresh, including servers in error; only the online
	    		// list is filtered.
	    		while(managedCursor.moveToNext()){
	    			int onlineStatus=managedCursor.getInt(1);
		        	
		        	// if server is not in error
		        	if(onlineStatus==0){
		    			onlineServers.add(managedCursor.getInt(0));
		        	}	    			
		        	
		        	// Querying the refresh URI with a server id asks the provider to refresh that
		        	// server's ports; the result cursor is not used.
		        	Uri uri=Uri.parse(PathtrakProvider.PORTS_REFRESH_URI+"/"+managedCursor.getInt(0));
		        	activity.getContentResolver().query(uri, null, null, null, null);
	    		}
	    		managedCursor.close();
	    		mOnlineServers=onlineServers;
	        		
	    	}
    	}finally{
    		// Clears the flag even if the query throws, so later reloads are not blocked for good.
    		if(started){
    			isReloadRunning.set(false);
    		}
    	}
    }
    
    /**
	 * Runnable class for periodically reloading data about the ports
	 * 
	 */
	public class ReloadData implements Runnable {
		
		@Override
		public void run() {
			try {
				while(!Thread.currentThread().isInterrupted()) {
					//Reload the data
					reload();
					// Wait TIME_WAIT milliseconds before trying again.
					if (!Thread.currentThread().isInterrupted()) {
						Thread.sleep(TIME_WAIT);
					}
				}
			} catch (InterruptedException e) {
				// Stop reloading when interrupted
			}
		}
	}
}

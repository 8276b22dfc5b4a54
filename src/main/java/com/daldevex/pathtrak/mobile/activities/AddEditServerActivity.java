/*
 * Lets the user add a server, or edit a stored one, by entering its URL, username and password. On
 * create, an "_id" extra in the launching intent loads that row through the content resolver into
 * the form and switches the title to edit mode. The confirm button copies the three fields into
 * mServer and runs both field checks. Only when both pass is the server handed to a
 * ServerValidateTask. A duplicate URL is rejected only when adding, never when editing.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.rest.service.ServerValidateTask;

import java.net.URL;

public class AddEditServerActivity extends SherlockActivity {

	private Long mRowId = null;
	private static final String TAG = "AddServerActivity";
	private EditText mUrl;
	private EditText mUser;
	private EditText mPassword;
	private Server mServer = new Server();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_edit_server);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mUrl = (EditText)findViewById(R.id.host_input);
		mUser = (EditText)findViewById(R.id.username_input);
		mPassword = (EditText)findViewById(R.id.password_input);

		// mRowId starts null on every new instance, so this branch runs on each create.
		if (mRowId == null) {
		    // If we've been started without an rowId passed down then check through the extras
		    Bundle extras = getIntent().getExtras();
		    mRowId = extras != null ? extras.getLong("_id") : null;
			populateForm();
	    }
		
		Button confirmButton = (Button) findViewById(R.id.add_server_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mServer.setUrl(mUrl.getText().toString());
				mServer.setUser(mUser.getText().toString());
				mServer.setPassword(mPassword.getText().toString());
												
				// Both checks are stored before being combined, so each runs and can mark its own
				// field; a short-circuit && would hide the username error whenever the URL fails.
				boolean urlValidation = validateUrl();
				boolean userValidation = validateUser();
				if(urlValidation && userValidation){
					validateServerConnection();
				}
			}				  
		});
	}
	
	@Override
	public void onResume() {		
		super.onResume();
	}
	
	@Override
	public void onPause() {	
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // app icon in action bar clicked; go home
	            Intent intent = new Intent(this, ServersListActivity.class);
	            // CLEAR_TOP returns to an existing list instance and closes the activities above
	            // it, rather than stacking a second list.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	private void validateServerConnection(){
		// The validation task receives this activity and the Server whose fields were just copied
		// from the form.
		new ServerValidateTask(this).execute(mServer);
	}
	
	/**
	 * Checks run in order: empty, then scheme pattern, then java.net.URL parsing; the first
	 * failure sets the field error and the later checks are skipped.
	 */
	private boolean validateUrl(){
		boolean status = true;
		
		String surl = mUrl.getText().toString();	
		if(mUrl.getText().length() == 0){
			status = false;
			mUrl.setError("URL cannot be empty");			
		}
		else if (!surl.matches("^https?:\\/\\/.*")){
			Log.d(TAG, mUrl.getText().toString() + "URL not valid");
			mUrl.setError("URL not valid");
			status = false;
				
		}
		else {
			try {
				new URL(surl);			
			} catch (Exception e) {
				Log.d(TAG, mUrl.getText().toString() + "URL not valid:" + " " + e);
				mUrl.setError("URL not valid");
				status = false;
			}
		}		
		
		// The duplicate lookup runs only for a new server and only after the format checks pass,
		// so a malformed URL never triggers a database query.
		if (status && mRowId == null && mServer.checkForDuplicateExisting(getContentResolver())){
			mUrl.setError("URL cannot be duplicate");
			status = false;
		}

		return status;
	}
	
	/**
	 * Only emptiness is checked here; the password may be left blank.
	 */
	private boolean validateUser(){
		boolean status = true;

		if(mUser.getText().length() == 0){
			status = false;
			mUser.setError("Username cannot be empty");			
		}
		
		return status;
	}

	private void populateForm() {
		// See if we were started with a row id for a server and fill the form in with its values if so.
		if (mRowId != null) {
			setTitle(R.string.edit_server_activity_title);
			
            // Replacing mServer with the loaded row means the click handler later updates this
            // object rather than a blank one.
            mServer = new Server(getContentResolver(), mRowId);
            mUrl.setText(mServer.getUrl());
            mUser.setText(mServer.getUser());
            mPassword.setText(mServer.getPassword());
        }
	}	
}

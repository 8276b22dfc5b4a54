/*
 * Opens a view from a link URI. The URI's authority names a stored server, and its "portid" query
 * parameter names a port uid on that server. When both resolve, the port's row id becomes the
 * active port, and a path containing "/spectrum" launches the spectrum analyzer. An unknown
 * server, a server status other than 0, an unknown port or an unknown view each shows a modal
 * alert whose OK button returns to PathtrakActivity. Returning from the launched analyzer goes
 * there as well.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.elements.Server;
import com.daldevex.pathtrak.mobile.exception.CloseExceptionHandler;
import com.daldevex.pathtrak.mobile.providers.PathtrakDatabase;
import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;

import java.io.FileNotFoundException;

public class DirectLinkActivity extends SherlockActivity {
    /**
     * onActivityResult ignores this request code and always goes to the top level.
     */
    private static final int ACTIVITY_SPECTRUM_SELECT = 0;
	private static final String TAG = "PathtrakActivity";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The handler is installed before the URI is handled, so an uncaught exception during
		// lookup reaches it.
		Thread.setDefaultUncaughtExceptionHandler(new CloseExceptionHandler(this));
		final Intent intent = getIntent();
		Uri uri = intent.getData();

		// When validation fails an alert is already showing, and the activity waits for its OK
		// button.
		boolean validPort = validatePort(uri);
		if (validPort) {
		    // All is good launch
		    launchActivity(uri);
        }
	}

    private boolean validatePort(Uri uri) {
        boolean valid = false;
        Server server = getServer(uri);
        if (server != null) {
            int portId = getPort(uri, server);
            // -1 means no port row matched the uid for this server.
            if (portId != -1) {
                // The port is stored by database row id, not by the uid from the link.
                ActivePort.setActivePort(this, portId);
                valid = true;
            }
        }
        return valid;
    }

    private Server getServer(Uri uri) {
        Server result = null;

        String authority = uri.getAuthority();
        try {
            // The lookup goes by the URI authority; an unknown authority throws
            // FileNotFoundException and result stays null.
            result = new Server(getContentResolver(), authority);

            if (result != null) {
                // Only status 0 is accepted; any other status rejects the server and shows an
                // alert.
                if (result.getStatus() != 0) {
                    result = null;
                    showAlertDialog(R.string.server_invalid_status_direct_link);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Server not found:" + uri);
            showAlertDialog(R.string.unknown_server_direct_link);
        }
        return result;
    }

    private int getPort(Uri uri, Server server) {
        int result = -1;

        // A missing portid is bound as an empty string, because SQLite selection arguments may not
        // be null.
        String sPort = uri.getQueryParameter("portid");
        String[] projection = { "_id" };
        // The numeric server id is concatenated into the selection, while the uid from the link is
        // bound through the ? placeholder.
        Cursor ports = getContentResolver().query(PathtrakProvider.PORTS_URI, projection,
                PathtrakDatabase.PORTS_TABLE_SERVER_ID + "=" + server.getId() + " AND "
                        + PathtrakDatabase.PORTS_TABLE_COLUMN_PORT_UID + "=?",
                new String[] { sPort == null ? "" : sPort }, null);
        if ((ports != null) && (ports.getCount() > 0)) {
            // Only the first match is used.
            ports.moveToFirst();
            result = ports.getInt(0);
        } else {
            Log.e(TAG, "Port not found:" + uri);
            showAlertDialog(R.string.unknown_port);
        }
        // The cursor is closed on the success and failure paths alike.
        if (ports != null) {
            ports.close();
        }
        return result;
    }

    private void launchActivity(Uri uri) {
        RequestType type = getRequestType(uri);
        // Switching on a null enum throws NullPointerException, so an unrecognised path is handled
        // before the switch.
        if (type == null) {
            showAlertDialog(R.string.unknown_view_direct_link);
            return;
        }
        switch (type) {
            case SPECTRUM:
                launchSpectrum();
                break;
            default:
                showAlertDialog(R.string.unknown_view_direct_link);
                break;
        }
    }

    private void launchSpectrum() {
        final Intent launchSpectrum = new Intent(this, SpectrumAnalyzerActivity.class);
        startActivityForResult(launchSpectrum, ACTIVITY_SPECTRUM_SELECT);
    }

    /**
     * Any path containing "/spectrum" maps to SPECTRUM, for example "/spectrum" or
     * "/view/spectrum/1", while "/alarms" gives null.
     */
    private RequestType getRequestType(Uri uri) {
        RequestType rc = null;
        String path = uri.getPath();
        if (path.contains("/spectrum")) {
            rc = RequestType.SPECTRUM;
        }
        return rc;
    }

    private void showAlertDialog(int rErrorString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) stops Back from closing the dialog, so leaving always goes through
        // OK and on to the top level.
        builder.setMessage(rErrorString).setCancelable(false)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        gotoTopLevel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                gotoTopLevel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        gotoTopLevel();
    }

    /**
     * CLEAR_TOP reuses an existing PathtrakActivity and closes the activities above it.
     */
    private void gotoTopLevel() {
        Intent intent = new Intent(this, PathtrakActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private static enum RequestType {
        SPECTRUM
    }
}

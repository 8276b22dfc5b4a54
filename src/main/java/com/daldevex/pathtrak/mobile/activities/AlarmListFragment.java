/*
 * Shows the active port's alarms as a list. Each resume starts an AlarmFetchTask for the active
 * port, and showAlarms later takes the response. It turns the response into a MatrixCursor of id,
 * type, severity and time strings and binds it through a SimpleCursorAdapter whose bindView names
 * and colours severities. Alarms are sorted with the highest severity number first. An empty
 * response becomes a single placeholder row with severity -1.
 */
package com.daldevex.pathtrak.mobile.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.rest.service.alarms.Alarm;
import com.daldevex.pathtrak.mobile.rest.service.alarms.AlarmFetchTask;
import com.daldevex.pathtrak.mobile.rest.service.alarms.AlarmResponse;
import com.daldevex.pathtrak.mobile.rest.service.alarms.AlarmSeverity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AlarmListFragment extends ListFragment{
	
	private static final String TAG = "AlarmListFragment";
	/**
	 * These static maps are rebuilt by every constructor call and shared by all instances.
	 */
	private static SparseIntArray severityTextMap;
	private static SparseIntArray severityColorMap;
	private static final String ALARM_ID_COLUMN = "_id";
	private static final String ALARM_TYPE_COLUMN = "type";
	private static final String ALARM_SEVERITY_COLUMN = "severity";
	private static final String ALARM_TIME_COLUMN = "time";
	/**
	 * from and to are filled in onCreate; createCursor uses from as its column names, so
	 * showAlarms must not run before onCreate.
	 */
	private String[] from = null;
	private int[] to = null;

	
	public AlarmListFragment(){
		severityTextMap = new SparseIntArray();
		severityTextMap.append(AlarmSeverity.CRITICAL, R.string.critical);
		severityTextMap.append(AlarmSeverity.MAJOR, R.string.major);
		severityTextMap.append(AlarmSeverity.MINOR, R.string.minor);
		severityTextMap.append(AlarmSeverity.WARNING, R.string.warning);
		//We aren't showing info level and unknown level
		
		severityColorMap = new SparseIntArray();
		//0xAARRGGBB
		severityColorMap.append(AlarmSeverity.CRITICAL, 0xFFFF0000);
		severityColorMap.append(AlarmSeverity.MAJOR, 0xFFFFA500);
		severityColorMap.append(AlarmSeverity.MINOR, 0xFFFFFF00);
		severityColorMap.append(AlarmSeverity.WARNING, 0xFF00FFFF);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The bindView override reads columns by index (1 type, 2 severity, 3 time), so this order
		// must stay in step with it.
		from = new String[] { ALARM_ID_COLUMN,			
			ALARM_TYPE_COLUMN,
			ALARM_SEVERITY_COLUMN,
			ALARM_TIME_COLUMN};
		to = new int[] { 
			android.R.id.text1,
			R.id.alarm_type,
			R.id.alarm_severity,
			R.id.alarm_time};
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		try {
			// ActivePort construction may throw; then no alarms are fetched and the list says so.
			new AlarmFetchTask(this).execute(new ActivePort(getActivity()));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// setListShown(true) replaces the progress indicator with the list, so the error text
			// becomes visible.
			setEmptyText(getString(R.string.port_load_error));
			setListShown(true);
		}
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
    public void showAlarms(AlarmResponse alarmResponse){
 
		Cursor cursor = createCursor(alarmResponse);					
		
		//This does the magic for extending a row without having to deal with the cursor directly
		SimpleCursorAdapter adapter = 
				new SimpleCursorAdapter(
						getActivity().getApplicationContext(),
						R.layout.alarm_status_row,
						cursor,
						from,
						to,
						0){
			// This override replaces the adapter's default binding, so every view in the row is
			// filled here; severity -1 marks the placeholder row and leaves the severity view
			// untouched.
			public void bindView(View v, Context context, Cursor c){		 
				TextView type_text = (TextView)v.findViewById(R.id.alarm_type);
				type_text.setText(c.getString(1));	
				int severity = c.getInt(2);
				if(severity != -1){
					TextView severity_text = (TextView)v.findViewById(R.id.alarm_severity);
					Integer color = severityColorMap.get(severity);
					if (color != null){
						severity_text.setTextColor(color);
					}
					// Severities without a mapping (info, unknown) are not named; their colour is
					// transparent.
					int severityTextId = severityTextMap.get(severity);
					if (severityTextId != 0){
						severity_text.setText(severityTextId);
					}
				}
				// Only the placeholder row has a null time, so its time view keeps its layout
				// text.
				String time = c.getString(3);
				if(time != null){
					TextView time_text = (TextView)v.findViewById(R.id.alarm_time);
					time_text.setText(time);	
				}
					
			}		 
		
		};
		
		setListAdapter(adapter);    	    	   	    	
    }

    private Cursor createCursor(AlarmResponse alarmResponse){
		
		// The initial capacity is the number of alarms; zero still works because one placeholder
		// row is added.
		MatrixCursor matrixCursor = new MatrixCursor(from, alarmResponse.getAlarms().size());
				
		if(alarmResponse.getAlarms().size() > 0){
		
			//Sort the list for display
			Collections.sort(alarmResponse.getAlarms(), new AlarmBySeverityComparator());
			// Row ids are positions after sorting, 0 to n-1, not alarm identifiers.
			int rowId = 0;
			for(Alarm alarm:alarmResponse.getAlarms()){
				// The timestamp is read as epoch milliseconds, and Date.toString formats it in the
				// device's default time zone.
				Date date = new Date(alarm.getTimestamp());
							
				matrixCursor.addRow(new String[]{
					Long.toString(rowId),
					alarm.getType(),
					Integer.toString(alarm.getSeverity()),
					date.toString()});
				rowId++;
			}
			
		}else{
			// Placeholder row: id 0, the localised no-alarms text as its type, severity -1 and no
			// time.
			matrixCursor.addRow(new String[]{
					Long.toString(0),
					getResources().getString(R.string.no_alarms),
					"-1",
					null});			
		}
				
		return matrixCursor;		
		
	}
    
    public class AlarmBySeverityComparator implements Comparator<Alarm>
    {
        public int compare(Alarm x, Alarm y)
        {
            // Larger severity numbers sort first; for x severity 2 and y severity 5 the result is
            // 3, so y comes before x.
            return y.getSeverity() - x.getSeverity();
        }
    }	
}

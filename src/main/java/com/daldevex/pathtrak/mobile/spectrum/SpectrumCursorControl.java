package com.daldevex.pathtrak.mobile.spectrum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevex.pathtrak.mobile.R;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.tools.CursorTool;
import com.talverex.teechart.tools.CursorTool.CursorEvent;
import com.talverex.teechart.tools.CursorToolStyle;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Drives two vertical marker lines on the spectrum chart and keeps each one's frequency and
 * live/max/min readouts in step with its position and the latest trace data.
 */
public class SpectrumCursorControl 
{
	public static final String TAG = "SpectrumCursorControl";
	
	private static final int CLICK_TOLERANCE = 35;
	private static final int MARKER1_SET_FREQUENCY_ID = 1;
	private static final int MARKER2_SET_FREQUENCY_ID = 2;
	private static final int NARROW_PEN_WIDTH = 2;
	private static final int WIDE_PEN_WIDTH = 4;
	
	private static final double CURSOR1_START_POSITION = 20.0;
	private static final double CURSOR2_START_POSITION = 40.0;
	
	public enum TraceSelection
	{
		LIVE,
		MAXIMUM,
		MINIMUM
	};
	
	private View mView = null;
	private Fragment mFragment = null;
	private SpectrumAnalyzerData spectrumAnalyzerData;		// latest set of data from spectrum data stream
	
	// Marker 1 screen elements
	private boolean mCursor1State = true;
	private CursorTool mCursor1;
	private TextView mX1;
	private TextView mY1Live;
	private TextView mY1Max;
	private TextView mY1Min;
	
	// Marker 2 screen elements
	private boolean mCursor2State = false;
	private CursorTool mCursor2;
	private TextView mX2;
	private TextView mY2Live;
	private TextView mY2Max;
	private TextView mY2Min;
	
	public SpectrumCursorControl(final Fragment fragment, View view, final TChart chart, final Series trace1, final Series trace2, final Series trace3)
	{
		mFragment = fragment;
		mView = view;
		final SpectrumCursorControl control = this;
		
		// This sets a static field, so it changes the click tolerance of every CursorTool in the
		// process, not only these two markers.
		CursorTool.clickTolerance = CLICK_TOLERANCE;
		
		// Create Cursor 1 (Marker 1), set its properties and add it to the chart
		mCursor1 = new CursorTool(trace1);
		mCursor1.getPen().setColor(Color.RED);
		mCursor1.getPen().setWidth(WIDE_PEN_WIDTH);
		mCursor1.setSnap(true);
		mCursor1.setStyle(CursorToolStyle.VERTICAL);
		mCursor1.setActive(mCursor1State);
		
		// Locate Marker 1 X location and Y location text objects; set visibility; set initial Marker 1 X location value; create listener to update Marker 1 position info
		mX1 = (TextView)mView.findViewById(R.id.marker1_xposition);
		mY1Live = (TextView)mView.findViewById(R.id.marker1_live);
		mY1Max = (TextView)mView.findViewById(R.id.marker1_max);
		mY1Min = (TextView)mView.findViewById(R.id.marker1_min);
		mX1.setVisibility(getViewVisibilityConstant(mCursor1State));
		mY1Live.setVisibility(getViewVisibilityConstant(mCursor1State));
		mY1Max.setVisibility(getViewVisibilityConstant(mCursor1State));
		mY1Min.setVisibility(getViewVisibilityConstant(mCursor1State));
		mCursor1.setXValue(CURSOR1_START_POSITION);							
	    MyCursorListener cursorListener1 = new MyCursorListener(mCursor1, mX1, mY1Live, mY1Max, mY1Min);
		mCursor1.addCursorListener(cursorListener1);
		
		// Create Cursor 2 (Marker 2), set its properties and add it to the chart
		mCursor2 = new CursorTool(trace1);
		mCursor2.getPen().setColor(Color.GREEN);
		mCursor2.getPen().setWidth(WIDE_PEN_WIDTH);
		mCursor2.setSnap(true);
		mCursor2.setStyle(CursorToolStyle.VERTICAL);
		// Marker 2 starts hidden, so its readouts stay GONE until its button is pressed.
		mCursor2.setActive(mCursor2State);
		
		// Locate Marker 2 X location and Y location text objects; set visibility; set initial Marker 2 X location value; create listener to update Marker 2 position info
		mX2 = (TextView)mView.findViewById(R.id.marker2_xposition);
		mY2Live = (TextView)mView.findViewById(R.id.marker2_live);
		mY2Max = (TextView)mView.findViewById(R.id.marker2_max);
		mY2Min = (TextView)mView.findViewById(R.id.marker2_min);
		mX2.setVisibility(getViewVisibilityConstant(mCursor2State));
		mY2Live.setVisibility(getViewVisibilityConstant(mCursor2State));
		mY2Max.setVisibility(getViewVisibilityConstant(mCursor2State));
		mY2Min.setVisibility(getViewVisibilityConstant(mCursor2State));
		mCursor2.setXValue(CURSOR2_START_POSITION);
		MyCursorListener cursorListener2 = new MyCursorListener(mCursor2, mX2, mY2Live, mY2Max, mY2Min);
		mCursor2.addCursorListener(cursorListener2);
		
		// Set up cursor 1 button and activate/deactivate on click; set up dialog on long click to allow Marker 1 frequency to be set
		Button marker1Button = (Button)mView.findViewById(R.id.marker1_button);
		marker1Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The boolean state is the only record of whether the marker is shown; the tool
				// and the text views are always set from it together.
				mCursor1State = !mCursor1State;
				mCursor1.setActive(mCursor1State);
				mX1.setVisibility(getViewVisibilityConstant(mCursor1State));
				mY1Live.setVisibility(getViewVisibilityConstant(mCursor1State));
				mY1Max.setVisibility(getViewVisibilityConstant(mCursor1State));
				mY1Min.setVisibility(getViewVisibilityConstant(mCursor1State));
			}			
		});
		marker1Button.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) 
			{
				MarkerSetDialog markerSetDialog = new MarkerSetDialog();
				markerSetDialog.set(control, MARKER1_SET_FREQUENCY_ID);
				// getFragmentManager is called at click time, so the host fragment must still be
				// attached when the button is long-pressed.
				markerSetDialog.show(mFragment.getFragmentManager(), "Marker Set");
				return true;
			}
			
		});
		
		// Set up cursor 2 button and toggle its state on click, applying it to the chart only in landscape view;
		// set up dialog on long click to allow Marker 2 frequency to be set
		Button marker2Button = (Button)mView.findViewById(R.id.marker2_button);
		marker2Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The state toggles in any orientation, but it reaches the chart and readouts only
				// in landscape, so in portrait the stored state can differ from what is shown.
				mCursor2State = !mCursor2State;
				Configuration config = mFragment.getActivity().getResources().getConfiguration();
				if (Configuration.ORIENTATION_LANDSCAPE == config.orientation)
				{
					mCursor2.setActive(mCursor2State);
					mX2.setVisibility(getViewVisibilityConstant(mCursor2State));
					mY2Live.setVisibility(getViewVisibilityConstant(mCursor2State));
					mY2Max.setVisibility(getViewVisibilityConstant(mCursor2State));
					mY2Min.setVisibility(getViewVisibilityConstant(mCursor2State));
				}				
			}	
		});
		marker2Button.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) 
			{
				MarkerSetDialog markerSetDialog = new MarkerSetDialog();
				markerSetDialog.set(control, MARKER2_SET_FREQUENCY_ID);
				markerSetDialog.show(mFragment.getFragmentManager(), "Marker Set");
				return true;
			}
			
		});
	}
	
	// Update the displayed frequency and live/max/min values of a marker line according to its current position 
	private void updateCursorPosition(CursorTool cursor, TextView vx, TextView vLive, TextView vMax, TextView vMin)
	{
		// Retrieve the index of the chart point that the marker line is at and ensure it is valid
		Integer index = cursor.snapToPoint();
		// This test already covers a null spectrumAnalyzerData, so the branch after it is never
		// reached.
		if ((index == -1) || (null == spectrumAnalyzerData))
		{
			Log.e(TAG, "updateCursorPosition error: index = " + index);
		}

		else if (null == spectrumAnalyzerData)
		{
			Log.e(TAG, "updateCursorPosition error: spectrumAnalyzerData is null");
		}
		
		// index is valid
		else
		{
			// Any failure here, such as a trace shorter than the chart's point count, is logged,
			// and the readouts keep their previous text.
			try
			{	
				// retrieve data from the chart for the marker line
				List<Double> trace = getTrace(TraceSelection.LIVE);
				double x = cursor.getXValue();
				double yLive = trace.get(index);
				
				// Format the cursor position
				DecimalFormat dc = new DecimalFormat();
				// Setting minimum and maximum to 2 gives a fixed two decimals, for example 42.5
				// becomes "42.50".
				dc.setMinimumFractionDigits(2);
				dc.setMaximumFractionDigits(2);		
				String xString = dc.format(x);
				String yStringLive = dc.format(yLive);

				// display the marker line data
				String positionString = "Freq:" + xString;
				vx.setText(positionString);

				positionString = "Live:" + yStringLive;
				vLive.setText(positionString);
				
				trace = getTrace(TraceSelection.MAXIMUM);
				double yMax = trace.get(index);
				String yStringMax = dc.format(yMax);
				positionString = "Max:" + yStringMax;
				vMax.setText(positionString);
				
				trace = getTrace(TraceSelection.MINIMUM);
				double yMin = trace.get(index);
				String yStringMin = dc.format(yMin);
				positionString = "Min:" + yStringMin;			
				vMin.setText(positionString);
			}
			catch (Exception e)
			{
				Log.e(TAG, "updateCursorPosition error: " + e.getMessage());
			}
		} 
	}
	
	// Sets the spectrumAnalyzerData member to the input data and calls updateCursorPosition to refresh both marker readouts
	public void updateData(SpectrumAnalyzerData spectrumAnalyzerData)
	{
		// Both markers are refreshed on every data update, including a hidden marker 2, whose text
		// views just stay GONE.
		this.spectrumAnalyzerData = spectrumAnalyzerData;
		updateCursorPosition(mCursor1, mX1, mY1Live, mY1Max, mY1Min);
		updateCursorPosition(mCursor2, mX2, mY2Live, mY2Max, mY2Min);
	}
	
	// Validate the frequency value to be used to place a marker line on the chart by making sure if falls within an acceptable range
	private boolean validateMarkerFrequency(EditText freq, double value)
	{
		boolean status = true;
		// This needs updateData to have run first; with no data yet it throws, and the dialog's
		// catch shows an error on the field.
		if (value < spectrumAnalyzerData.getMinimumFrequency())
		{
			status = false;
			freq.setError("Frequency must be at least " + spectrumAnalyzerData.getMinimumFrequency());
		}
		else if (value > spectrumAnalyzerData.getMaximumFrequency())
		{
			status = false;
			freq.setError("Frequency must be at most " + spectrumAnalyzerData.getMaximumFrequency());
		}
		
		return status;
	}
	
	// Determine the visibility constant to use for a marker's text elements according to whether it is active or not
	private int getViewVisibilityConstant(boolean state)
	{
		// GONE rather than INVISIBLE lets the hidden readouts give up their layout space.
		return state ? View.VISIBLE : View.GONE;
	}
	
	// Selects and returns the indicated trace data to use to position a marker line onto the chart
	private List<Double> getTrace(TraceSelection traceSelection)
	{
		List<Double> trace;
		switch (traceSelection)
		{
			case LIVE:
				trace = spectrumAnalyzerData.getTraces().getTrace();
				break;
			case MAXIMUM:
				trace = spectrumAnalyzerData.getTraces().getMaxTrace();
				break;
			case MINIMUM:
				trace = spectrumAnalyzerData.getTraces().getMinTrace();
				break;
			default:
				throw new IllegalArgumentException("Unknown trace selection");		
		}
		return trace;
	}

	/**
	 * Dialog used to set the frequency of a marker.
	 */
	public static class MarkerSetDialog extends DialogFragment
	{
		private int mId;
		private SpectrumCursorControl mSpectrumCursorControl;
		
		public MarkerSetDialog()
		{
		}
		
		public void set(SpectrumCursorControl spectrumCursorControl, int id)
		{
			mSpectrumCursorControl = spectrumCursorControl;
			mId = id;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) 
		{
			// Recreated by the system, e.g. after a rotation, the dialog has no marker control to
			// set, so it closes instead of showing.
			if (mSpectrumCursorControl == null)
			{
				setShowsDialog(false);
				dismiss();
				return null;
			}
			
			// Inflate screen layout and display it
			View view = inflater.inflate(R.layout.set_marker_frequency_dialog, container); 

			// Set the title 
			String title = "Set marker " + mId + " frequency (MHz)";
			getDialog().setTitle(title);		
			
			// Identify screen elements
			final EditText freq = (EditText)view.findViewById(R.id.set_frequency);
			Button setButton = (Button)view.findViewById(R.id.set_button);
			
			// Get the correct CursorTool to access for the current marker to be set
			final CursorTool tool = (mId == MARKER1_SET_FREQUENCY_ID)?mSpectrumCursorControl.mCursor1:mSpectrumCursorControl.mCursor2;
			
			// Set an listener on the Set button to set the marker frequency when the button is clicked
			setButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					try
					{
						// Text that does not parse throws NumberFormatException; the catch below
						// then shows an error on the field and leaves the dialog open.
						double value = Double.parseDouble(freq.getText().toString());
						if (mSpectrumCursorControl.validateMarkerFrequency(freq, value))
						{
							// The dialog closes before the marker moves, and it only closes for a
							// value that passes the range check.
							dismiss();
							tool.setXValue(value);
							if (mId == MARKER1_SET_FREQUENCY_ID)
							{
								mSpectrumCursorControl.updateCursorPosition(tool, mSpectrumCursorControl.mX1, mSpectrumCursorControl.mY1Live, mSpectrumCursorControl.mY1Max, mSpectrumCursorControl.mY1Min);
							}
							else
							{
								mSpectrumCursorControl.updateCursorPosition(tool, mSpectrumCursorControl.mX2, mSpectrumCursorControl.mY2Live, mSpectrumCursorControl.mY2Max, mSpectrumCursorControl.mY2Min);
							}
						}
					}
					catch (Exception e)
					{
						freq.setError("Frequency must be a number within the trace");
					}
				}			
			});
			
			return view;
		}
	}
	
	/**
	 * Each listener keeps one marker's tool and readouts, so dragging a marker updates only its
	 * own values.
	 */
	public class MyCursorListener implements CursorTool.CursorListener
	{
		CursorTool mCursorTool;
		TextView mX;
		TextView mLive;
		TextView mMax;
		TextView mMin;
		/**
		 * mTrace is never assigned or read.
		 */
		TraceSelection mTrace;
		
		public MyCursorListener(CursorTool cursorTool, TextView x, TextView yLive, TextView yMax, TextView yMin)
		{
			mCursorTool = cursorTool;
			mX = x;	
			mLive = yLive;
			mMax = yMax;
			mMin = yMin;
		}

		@Override
		public void cursorMoved(CursorEvent e) 
		{
			// Update the displayed values of this listener's marker line
			updateCursorPosition(mCursorTool, mX, mLive, mMax, mMin);
		}
	}
}

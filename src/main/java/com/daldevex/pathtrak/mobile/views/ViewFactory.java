package com.daldevex.pathtrak.mobile.views;

import android.support.v4.app.Fragment;

import com.daldevex.pathtrak.mobile.activities.AlarmListFragment;
import com.daldevex.pathtrak.mobile.activities.BroadcastFragment;
import com.daldevex.pathtrak.mobile.activities.SpectrumAnalyzerFragment;

/**
 * View type ids are positional constants; any int outside 0 to 5 gives null.
 */
public class ViewFactory {
	
	// Port Status
	public static final int PORT_STATUS = 0;
	
	// View alarm list
	public static final int ALARMS = 1;
	
	// Live Spectrum
	public static final int LIVE_SPECTRUM = 2;
	
	// Broadcast Graph
	public static final int BROADCAST = 3;

	// Spectrum summary 
    public static final int SPECTRUM_SUMMARY = 4;
	
	// Spectral Density 
	public static final int SPECTRAL_DENSITY = 5;
	
	/**
	 * Factory function to create and return a reference
	 * to the fragment representing a particular type of view.
	 * 
	 * @param viewType one of the view type constants above
	 * @return An appropriate fragment for the view, or null for an unknown type
	 */
	public static Fragment createViewFragment(int viewType) {
		// Stays null when no case matches, so callers must handle null.
		Fragment f = null;
		
		switch (viewType) {
		case PORT_STATUS:
			f = new PortSummaryFragment();
			break;
		case ALARMS:
			f = new AlarmListFragment();
			break;
		case LIVE_SPECTRUM:
			f = new SpectrumAnalyzerFragment();
			break;
		case BROADCAST:
			f = new BroadcastFragment();
			break;
        case SPECTRUM_SUMMARY:
            f = new SpectrumSummaryFragment();
        	break;
		case SPECTRAL_DENSITY:
			f = new SpectralDensityFragment();
			break;
		}
		
		return f;
	}
}

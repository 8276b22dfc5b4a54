/*
 * Holds the spectrum analyzer sweep settings: dwell time, update rate, start and stop frequency,
 * RBW, VBW and attenuation. A new instance starts from the default constants. update copies the
 * settings from the spectrum-properties row of the content provider, and save writes them back.
 * Each throws IOException when the provider returns no row or updates other than one row. The
 * rpmType overloads of the frequency and attenuation getters adjust the stored value for any unit
 * type except RPM3000, without changing the field.
 */
package com.daldevex.pathtrak.mobile.spectrum;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.daldevex.pathtrak.mobile.providers.PathtrakProvider;

import java.io.IOException;

public class SpectrumProperties
{
	/**
	 * Dwell time is in microseconds, with a default of 100 and an upper bound of 100000.
	 */
	public static final int DWELL_TIME_DEFAULT_US = 100;
	public static final int DWELL_TIME_MAX_US = 100000;
	public static final int UPDATE_RATE_DEFAULT_MS = 500;	
	private static final String TAG = "SpectrumProperties";
	public static final double START_FREQUENCY_RPM1000_MIN_MHZ = 5;
	public static final double STOP_FREQUENCY_RPM1000_MAX_MHZ = 65;
	public static final double START_FREQUENCY_MIN_MHZ = 0.5;
	/**
	 * The defaults reuse the RPM1000 limits, so a fresh instance already lies inside the 5 to 65
	 * MHz window that the rpmType getters enforce for units other than RPM3000.
	 */
	public static final double START_FREQUENCY_DEFAULT_MHZ = START_FREQUENCY_RPM1000_MIN_MHZ;
	public static final double STOP_FREQUENCY_MAX_MHZ = 85;
	public static final double STOP_FREQUENCY_DEFAULT_MHZ = STOP_FREQUENCY_RPM1000_MAX_MHZ;
	public static final int RBW_DEFAULT_KHZ = 300;
	public static final int VBW_DEFAULT_KHZ = 100;
	public static final int ATTENUATION_MAX_DB = 50;
	public static final int ATTENUATION_DEFAULT_DB = 0;

	private int dwellTime_us;
	private int updateRate_ms;
	
	private double startFrequency_mhz;
	private double stopFrequency_mhz;
	
	private int rbw;
	private int vbw;
	private int attenuation;
	
	/**
	 * Resets all seven settings to the constants above. The constructor calls it, so a new
	 * instance never holds zeros, and calling it later discards any loaded or set values.
	 */
	public void defaultValues()
	{
		dwellTime_us = DWELL_TIME_DEFAULT_US;
		updateRate_ms = UPDATE_RATE_DEFAULT_MS;
		startFrequency_mhz = START_FREQUENCY_DEFAULT_MHZ;
		stopFrequency_mhz = STOP_FREQUENCY_DEFAULT_MHZ;
		rbw = RBW_DEFAULT_KHZ;
		vbw = VBW_DEFAULT_KHZ;
		attenuation = ATTENUATION_DEFAULT_DB;
	}
	
	public SpectrumProperties()
	{
		defaultValues();
	}
	
	public void update(ContentResolver contentResolver) throws IOException
	{
		// The order of these names fixes the column indices read below, from 0 for dwell time to 6
		// for attenuation; reordering or adding a name means changing those indices too.
		String[] projection = new String[]
		{
			"dwell_time", 
			"update_rate", 	
			"start_frequency", 	
			"stop_frequency", 	
			"rbw", 
			"vbw", 
			"attenuation" 
		};	
		Cursor c = contentResolver.query(PathtrakProvider.SPECTRUM_PROPERTIES_URI, projection, null, null, null);
		// The cursor is closed on both paths. An empty or null result throws and leaves every field
		// unchanged.
		if  ((c != null) && (c.getCount() > 0))
		{
			// Only the first row is read, even when the query returns more than one.
			c.moveToFirst();
			dwellTime_us = c.getInt(0);
			updateRate_ms = c.getInt(1);
	        startFrequency_mhz = c.getDouble(2);
	        stopFrequency_mhz = c.getDouble(3);
	        rbw = c.getInt(4);
	        vbw = c.getInt(5);
	        attenuation = c.getInt(6);
	        c.close();
		}
		else
		{
			if (c != null)
			{
				c.close();
			}
			throw new IOException("Cannot update spectrum properties");
		}
	}
	
	public void save(ContentResolver contentResolver) throws IOException
	{
		ContentValues values = new ContentValues();
		values.put("dwell_time", dwellTime_us);
		values.put("update_rate", updateRate_ms);
		values.put("start_frequency", startFrequency_mhz);
		values.put("stop_frequency", stopFrequency_mhz);
		values.put("rbw", rbw);
		values.put("vbw", vbw);
		values.put("attenuation", attenuation);
		// The update has no selection, so it targets whatever the properties URI addresses. A
		// count other than exactly 1 throws, while the fields keep their current values.
		int numAffected = contentResolver.update(PathtrakProvider.SPECTRUM_PROPERTIES_URI, values, null, null);
		if (numAffected != 1)
		{
			throw new IOException("Cannot save spectrum properties");
		}
	}

	public int getDwellTime_us() 
	{
		return dwellTime_us;
	}

	public void setDwellTime_us(int dwellTime_us) 
	{
		this.dwellTime_us = dwellTime_us;
	}

	public int getUpdateRate_ms() 
	{
		return updateRate_ms;
	}

	public void setUpdateRate_ms(int updateRate_ms) 
	{
		this.updateRate_ms = updateRate_ms;
	}

	public double getStartFrequency_mhz() 
	{
		return startFrequency_mhz;
	}

	/**
	 * With a stored 2.0, rpmType "RPM1000" returns 5.0 and "RPM3000" returns 2.0. rpmType must not
	 * be null, because equals is called on it.
	 */
	public double getStartFrequency_mhz(String rpmType)
	{
		double freq = startFrequency_mhz;
		if (!rpmType.equals("RPM3000")) 
		{
			if (freq < SpectrumProperties.START_FREQUENCY_RPM1000_MIN_MHZ)
			{
				freq = SpectrumProperties.START_FREQUENCY_RPM1000_MIN_MHZ;
			}
		}
		return freq;
	}
	
	public void setStartFrequency_mhz(double startFrequency_mhz) 
	{
		this.startFrequency_mhz = startFrequency_mhz;
	}

	public double getStopFrequency_mhz() 
	{
		return stopFrequency_mhz;
	}
	
	/**
	 * This mirrors the start clamp: a stored 80.0 returns 65.0 for any type except RPM3000, which
	 * gets 80.0 unchanged.
	 */
	public double getStopFrequency_mhz(String rpmType)
	{
		double freq = stopFrequency_mhz;
		if (!rpmType.equals("RPM3000")) 
		{
			if (freq > SpectrumProperties.STOP_FREQUENCY_RPM1000_MAX_MHZ)
			{
				freq = SpectrumProperties.STOP_FREQUENCY_RPM1000_MAX_MHZ;
			}
		}
		return freq;
	}
	
	public void setStopFrequency_mhz(double stopFrequency_mhz) 
	{
		this.stopFrequency_mhz = stopFrequency_mhz;
	}

	public int getRbw() 
	{
		return rbw;
	}

	public void setRbw(int rbw) 
	{
		this.rbw = rbw;
	}

	public int getVbw() 
	{
		return vbw;
	}

	public void setVbw(int vbw) 
	{
		this.vbw = vbw;
	}

	public int getAttenuation() 
	{
		return attenuation;
	}
	
	// Non-RPM3000 units only support attenuation in steps of 10 dB
	public int getAttenuation(String rpmType) 
	{
		// Math.round on a double yields a long, hence the long local. A stored 25 gives 2.5, which
		// rounds to 3 and returns 30; a stored 14 gives 1.4, which rounds to 1 and returns 10.
		long attenuation = this.attenuation;
		if (!rpmType.equals("RPM3000")) 
		{
			attenuation = Math.round(getAttenuation()/10d)*10;			
		}
		Log.d(TAG, "attenuation: " + attenuation);
		return (int)attenuation;
	}

	public void setAttenuation(int attenuation) 
	{
		this.attenuation = attenuation;
	}

	
}

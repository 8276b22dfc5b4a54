/*
 * Holds one application-wide port value, starting at zero, that any component can read or replace
 * through the getter and setter.
 */
package com.daldevex.pathtrak.mobile;

import android.app.Application;

public class PathtrakApplication extends Application{

	private long activePort = 0;
	
	public PathtrakApplication(){
		
	}	
	
	public long getActivePort() {
		return activePort;
	}

	public void setActivePort(long activePort) {
		this.activePort = activePort;
	}

}

// Stand-in for the charting library: the zoom settings (zooming is not done).
package com.talverex.teechart;

public class Zoom {
    private boolean allow = true;

    public boolean getAllow() {
        return allow;
    }

    public void setAllow(boolean value) {
        allow = value;
    }
}

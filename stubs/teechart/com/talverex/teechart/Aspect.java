// Stand-in for the charting library: the chart aspect settings (3-D is not drawn).
package com.talverex.teechart;

public class Aspect {
    private boolean view3D = true;
    private final double fontZoom = 100;

    public boolean getView3D() {
        return view3D;
    }

    public void setView3D(boolean value) {
        view3D = value;
    }

    public double getFontZoom() {
        return fontZoom;
    }
}

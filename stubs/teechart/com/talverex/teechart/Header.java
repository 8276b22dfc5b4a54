// Stand-in for the charting library: the chart header settings.
package com.talverex.teechart;

public class Header {
    private boolean visible = true;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }
}

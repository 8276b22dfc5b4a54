// Stand-in for the charting library: the legend settings (the legend is not drawn).
package com.talverex.teechart.legend;

public class Legend {
    private boolean visible = true;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }
}

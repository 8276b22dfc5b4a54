// Stand-in for the charting library: point marker settings of a series (markers are not drawn).
package com.talverex.teechart.styles;

public class SeriesPointer {
    private boolean visible = true;
    private boolean defaultVisible = true;

    public void setVisible(boolean value) {
        visible = value;
    }

    public void setDefaultVisible(boolean value) {
        defaultVisible = value;
    }
}

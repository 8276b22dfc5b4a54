// Stand-in for the charting library: value mark settings of a series (marks are not drawn).
package com.talverex.teechart.styles;

public class SeriesMarks {
    private boolean visible;

    public void setVisible(boolean value) {
        visible = value;
    }
}

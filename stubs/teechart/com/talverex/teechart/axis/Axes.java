// Stand-in for the charting library: the chart axes, of which the left and bottom ones are used.
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;

public class Axes {
    private final Axis left;
    private final Axis bottom;

    public Axes(IBaseChart chart) {
        left = new Axis(chart, false);
        bottom = new Axis(chart, true);
    }

    public Axis getLeft() {
        return left;
    }

    public Axis getBottom() {
        return bottom;
    }
}

// Stand-in for the charting library: axis label settings (labels are not drawn).
package com.talverex.teechart.axis;

import com.talverex.teechart.drawing.ChartFont;

public class AxisLabels {
    private final ChartFont font = new ChartFont();

    public ChartFont getFont() {
        return font;
    }
}

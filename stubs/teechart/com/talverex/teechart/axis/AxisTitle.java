// Stand-in for the charting library: axis title settings (titles are not drawn).
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartFont;

public class AxisTitle {
    private String caption = "";
    private int customSize;
    private int angle;
    private final ChartFont font = new ChartFont();

    /**
     * The chart argument is ignored in this stub.
     */
    public AxisTitle(IBaseChart chart) {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String value) {
        caption = value;
    }

    public int getCustomSize() {
        return customSize;
    }

    public void setCustomSize(int value) {
        customSize = value;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int value) {
        angle = value;
    }

    public ChartFont getFont() {
        return font;
    }
}

// Stand-in for the charting library: the base of line series, keeping the line settings.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.editors.gallery.Gallery;

public class Custom extends Series {
    protected boolean drawLine;
    protected boolean allowSinglePoint;
    protected boolean drawBetweenPoints;
    protected ChartBrush bBrush = new ChartBrush();
    private final ChartPen linePen = new ChartPen();
    private final SeriesPointer pointer = new SeriesPointer();
    private final SeriesMarks marks = new SeriesMarks();
    private boolean stairs;
    private int lineHeight;
    private boolean colorEach;

    public Custom(IBaseChart chart) {
        super(chart);
    }

    /** The series colour is its line colour. */
    @Override
    public void setColor(Color value) {
        super.setColor(value);
        linePen.setColor(value);
    }

    public ChartPen getLinePen() {
        return linePen;
    }

    public ChartBrush getBrush() {
        return bBrush;
    }

    public SeriesPointer getPointer() {
        return pointer;
    }

    public SeriesMarks getMarks() {
        return marks;
    }

    /**
     * The stairs, line height and colour-each values are stored but never read, so TChart draws
     * every series as a plain straight polyline.
     */
    public void setStairs(boolean value) {
        stairs = value;
    }

    public void setLineHeight(int value) {
        lineHeight = value;
    }

    public void setColorEach(boolean value) {
        colorEach = value;
    }

    public int getMiddleZ() {
        return 0;
    }

    /**
     * An empty body in this stub, so no sub chart entries reach the gallery.
     */
    public void createSubGallery(Gallery gallery) {
    }
}

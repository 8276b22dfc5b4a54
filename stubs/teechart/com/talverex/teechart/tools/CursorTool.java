// Stand-in for the charting library: a vertical cursor line at an x value of a series, drawn by
// the chart's TChart and dragged there by touch.
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.styles.Series;

import java.util.ArrayList;
import java.util.EventObject;

public class CursorTool {
    /** Pixels a touch may be from a cursor line and still grab it. */
    public static int clickTolerance = 3;

    private final Series series;
    private final ChartPen pen = new ChartPen();
    private final ArrayList<CursorListener> listeners = new ArrayList<>();
    private boolean snap;
    private CursorToolStyle style = CursorToolStyle.VERTICAL;
    private boolean active = true;
    private double xValue;

    public CursorTool(Series series) {
        this.series = series;
        ((Chart) series.getChart()).getCursors().add(this);
    }

    public ChartPen getPen() {
        return pen;
    }

    public boolean getSnap() {
        return snap;
    }

    public void setSnap(boolean value) {
        snap = value;
    }

    public CursorToolStyle getStyle() {
        return style;
    }

    public void setStyle(CursorToolStyle value) {
        style = value;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
        repaint();
    }

    public double getXValue() {
        return xValue;
    }

    public void setXValue(double value) {
        xValue = value;
        repaint();
    }

    public void addCursorListener(CursorListener listener) {
        listeners.add(listener);
    }

    /**
     * Index of the series point whose x is nearest the cursor, or -1 when the series has no points;
     * with snap on the cursor moves onto that point.
     */
    public int snapToPoint() {
        int nearest = -1;
        for (int i = 0; i < series.getCount(); i++) {
            if (nearest == -1
                    || Math.abs(series.getX(i) - xValue) < Math.abs(series.getX(nearest) - xValue)) {
                nearest = i;
            }
        }
        if (snap && nearest != -1) {
            setXValue(series.getX(nearest));
        }
        return nearest;
    }

    /** Moves the cursor as a drag does and tells the listeners. */
    public void drag(double value) {
        setXValue(value);
        CursorEvent event = new CursorEvent(this);
        for (CursorListener listener : listeners) {
            listener.cursorMoved(event);
        }
    }

    private void repaint() {
        series.getChart().invalidate();
    }

    public interface CursorListener {
        void cursorMoved(CursorEvent e);
    }

    public static class CursorEvent extends EventObject {
        CursorEvent(CursorTool source) {
            super(source);
        }
    }
}

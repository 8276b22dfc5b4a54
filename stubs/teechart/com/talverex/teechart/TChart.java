// Stand-in for the charting library: the chart view. It draws each visible line series and each
// active cursor across the whole view, scaled into the bottom (x) and left (y) axes, through
// Graphics3DAndroid, and lets a cursor be dragged by touch.
package com.talverex.teechart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.talverex.teechart.android.Graphics3DAndroid;
import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Custom;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.tools.CursorTool;

/**
 * Only visible line series and active cursors are drawn here, unlike the library chart, which also
 * paints the panel, walls, axes, labels, titles, legend and header.
 */
public class TChart extends View {
    private final Chart chart = new Chart(this);
    private final Graphics3DAndroid graphics = new Graphics3DAndroid(chart);
    private CursorTool dragged;

    public TChart(Context context) {
        super(context);
        chart.setGraphics3D(graphics);
    }

    public IBaseChart getChart() {
        return chart;
    }

    public void setBackground(Color color) {
        setBackgroundColor(color.getRGB());
    }

    public Panel getPanel() {
        return chart.getPanel();
    }

    public Aspect getAspect() {
        return chart.getAspect();
    }

    public Walls getWalls() {
        return chart.getWalls();
    }

    public Legend getLegend() {
        return chart.getLegend();
    }

    public Zoom getZoom() {
        return chart.getZoom();
    }

    public Header getHeader() {
        return chart.getHeader();
    }

    public Axes getAxes() {
        return chart.getAxes();
    }

    public void setAutoRepaint(boolean value) {
        chart.setAutoRepaint(value);
    }

    public int addSeries(Series series) {
        return chart.addSeries(series);
    }

    public Series getSeries(int index) {
        return chart.getSeries(index);
    }

    public void removeAllSeries() {
        chart.removeAllSeries();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zoom and scroll settings are never consulted, so this view does no zooming or panning by
        // touch.
        if (!hasRange()) {
            return;
        }
        graphics.setGraphics(canvas);
        for (int s = 0; s < chart.getSeriesCount(); s++) {
            Series series = chart.getSeries(s);
            if (series.getVisible() && series.getCount() > 0 && series instanceof Custom) {
                Point[] points = new Point[series.getCount()];
                for (int i = 0; i < points.length; i++) {
                    points[i] = new Point(series.calcXPos(i), series.calcYPos(i));
                }
                graphics.setPen(((Custom) series).getLinePen());
                graphics.polyLine(points);
            }
        }
        Axis bottom = chart.getAxes().getBottom();
        for (CursorTool cursor : chart.getCursors()) {
            if (cursor.getActive()) {
                graphics.setPen(cursor.getPen());
                // The cursor spans the whole view height here, whereas the library keeps it inside
                // the chart area between the axes.
                graphics.verticalLine(bottom.valueToPixel(cursor.getXValue()), 0, getHeight());
            }
        }
    }

    /** A touch near an active cursor grabs it; moving then drags it to the touched x. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Axis bottom = chart.getAxes().getBottom();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                if (hasRange()) {
                    for (CursorTool cursor : chart.getCursors()) {
                        if (cursor.getActive() && Math.abs(bottom.valueToPixel(cursor.getXValue())
                                - event.getX()) <= CursorTool.clickTolerance) {
                            dragged = cursor;
                            break;
                        }
                    }
                }
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.drag(bottom.pixelToValue(Math.round(event.getX())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Whether both axes have a range and the view a size to scale into. */
    private boolean hasRange() {
        Axes axes = chart.getAxes();
        return axes.getBottom().getMaximum() > axes.getBottom().getMinimum()
                && axes.getLeft().getMaximum() > axes.getLeft().getMinimum()
                && getWidth() > 0 && getHeight() > 0;
    }
}

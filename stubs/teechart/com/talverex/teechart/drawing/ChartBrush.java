// Stand-in for the charting library: a fill brush drawn through an Android fill Paint.
package com.talverex.teechart.drawing;

import android.graphics.Paint;

import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;

public class ChartBrush {
    private boolean visible = true;
    private final Gradient gradient = new Gradient();
    private final Paint paint = new Paint();

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public Gradient getGradient() {
        return gradient;
    }

    /**
     * Always null in this stub, even where the library brush holds an image.
     */
    public Image getImage() {
        return null;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The bounds are ignored here, so no gradient shapes the fill.
     */
    public Paint getPaint(Rectangle bounds) {
        return paint;
    }

    public Paint getPaint(Point[] points) {
        return paint;
    }

    public Paint getPaint(PointDouble[] points) {
        return paint;
    }
}

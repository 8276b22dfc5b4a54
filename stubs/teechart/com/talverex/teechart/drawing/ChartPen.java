// Stand-in for the charting library: a line pen drawn through an Android stroke Paint.
package com.talverex.teechart.drawing;

import android.graphics.Paint;

public class ChartPen {
    private Color color = Color.BLACK;
    private int width = 1;
    /**
     * No shown drawing code reads this flag, so a series line is drawn even when its pen is
     * hidden.
     */
    private boolean visible = true;
    private final Paint paint = new Paint();

    public Color getColor() {
        return color;
    }

    public void setColor(Color value) {
        color = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public Paint getPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color.getRGB());
        paint.setStrokeWidth(width);
        return paint;
    }
}

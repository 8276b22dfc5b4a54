// Stand-in for the charting library: a text font drawn through an Android Paint.
package com.talverex.teechart.drawing;

import android.graphics.Paint;

public class ChartFont {
    private Color color = Color.BLACK;
    private int size = 12;
    private final Paint paint = new Paint();

    public Color getColor() {
        return color;
    }

    public void setColor(Color value) {
        color = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    /** zoom scales the size, 1 being no zoom. */
    public Paint getPaint(float zoom) {
        paint.setColor(color.getRGB());
        paint.setTextSize(size * zoom);
        return paint;
    }
}

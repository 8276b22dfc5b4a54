// Stand-in for the charting library: one chart wall's settings.
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;

public class Wall {
    private Color color = Color.WHITE;
    private final Gradient gradient = new Gradient();

    public Color getColor() {
        return color;
    }

    public void setColor(Color value) {
        color = value;
    }

    public Gradient getGradient() {
        return gradient;
    }
}

// Stand-in for the charting library: gradient settings (gradients are not drawn).
package com.talverex.teechart.drawing;

public class Gradient {
    private boolean visible = true;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }
}

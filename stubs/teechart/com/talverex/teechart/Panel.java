// Stand-in for the charting library: the chart panel settings.
package com.talverex.teechart;

public class Panel {
    private int borderRound;

    public int getBorderRound() {
        return borderRound;
    }

    public void setBorderRound(int value) {
        borderRound = value;
    }
}

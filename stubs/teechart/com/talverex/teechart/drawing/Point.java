// Stand-in for the charting library: an integer point.
package com.talverex.teechart.drawing;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static class Double {
    }
}

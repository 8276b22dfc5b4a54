// Stand-in for the charting library: a point with double coordinates.
package com.talverex.teechart;

public class PointDouble {
    public double x;
    public double y;
}

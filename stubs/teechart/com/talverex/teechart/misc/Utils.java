// Stand-in for the charting library: geometry helpers.
package com.talverex.teechart.misc;

import com.talverex.teechart.drawing.Point;

public class Utils {
    /** Whether p lies within tolerance pixels of the segment (x0, y0) to (x1, y1). */
    public static boolean pointInLineTolerance(Point p, int x0, int y0, int x1, int y1, int tolerance) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        double length2 = dx * dx + dy * dy;
        double t = length2 == 0 ? 0 : ((p.x - x0) * dx + (p.y - y0) * dy) / length2;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - x0 - t * dx, p.y - y0 - t * dy) <= tolerance;
    }
}

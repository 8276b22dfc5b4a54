// Stand-in for the charting library: the drawing surface a chart and its series draw on.
package com.talverex.teechart.drawing;

public interface IGraphics3D {
    void setPen(ChartPen pen);

    void setBrush(ChartBrush brush);

    Point calculate2DPosition(int x, int y, int z);
}

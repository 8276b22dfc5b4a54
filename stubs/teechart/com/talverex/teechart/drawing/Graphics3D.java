// Stand-in for the charting library: the base of the drawing surfaces; the surfaces in the
// android package do the drawing.
package com.talverex.teechart.drawing;

import com.talverex.teechart.Dimension;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;

public abstract class Graphics3D implements IGraphics3D {
    protected IBaseChart chart;
    protected ChartPen pen = new ChartPen();
    protected ChartBrush brush = new ChartBrush();
    protected ChartFont font = new ChartFont();
    protected Rectangle bounds;
    protected StringAlignment textAlign = StringAlignment.NEAR;
    protected boolean useBuffer = true;

    public Graphics3D(IBaseChart chart) {
        this.chart = chart;
    }

    public void setPen(ChartPen value) {
        pen = value;
    }

    public void setBrush(ChartBrush value) {
        brush = value;
    }

    public ChartBrush getBrush() {
        return brush;
    }

    public StringAlignment getTextAlign() {
        return textAlign;
    }

    public int getFontHeight() {
        return font.getSize();
    }

    public void setUseBuffer(boolean value) {
        useBuffer = value;
    }

    /** Flat drawing: the 2-D position is the given one. */
    public Point calculate2DPosition(int x, int y, int z) {
        // The z depth is ignored here, whereas the library projects the point through the chart's
        // 3-D view.
        return new Point(x, y);
    }

    public void textOut(int x, int y, String text) {
        drawString(x, y, text, brush);
    }

    protected abstract void drawString(int left, int top, String s, ChartBrush brush);

    public abstract Object getGraphics();

    public abstract void setGraphics(Object g);

    public abstract void showImage();

    public abstract void resetState();

    public abstract void resetTransform();

    public abstract void rotateTransform(Point rotationCenter, double toZero);

    public abstract void rotateLabel(int left, int top, String s, double toZero);

    public abstract void measureString(Dimension dimension, ChartFont font, String s);

    public abstract void unClip();

    public abstract void clipRectangle(Rectangle r);

    public abstract void clipEllipse(Rectangle r);

    public abstract void clipPolygon(Point[] p);

    public abstract void draw(int x, int y, Image image);

    public abstract void moveTo(int x, int y);

    public abstract void lineTo(int x, int y);

    public abstract void line(int left1, int top1, int left2, int top2);

    protected abstract void line(ChartPen pen, Point p1, Point p2);

    public abstract void horizontalLine(int x0, int x1, int y);

    public abstract void verticalLine(int x, int y0, int y1);

    public abstract void polyLine(Point[] points);

    public abstract void polygon(Point[] points);

    public abstract void polygon(PointDouble[] points);

    public abstract void polygon(ChartBrush brush, Point[] p);

    public abstract void rectangle(Rectangle rect);

    public abstract void rectangle(ChartBrush brush, Rectangle rect);

    public abstract void fillRectangle(ChartBrush brush, int left, int top, int width, int height);

    public abstract void roundRectangle(Rectangle rect, int xRound, int yRound);

    public abstract void eraseBackground(int left, int top, int right, int bottom);

    public abstract void ellipse(int left, int top, int right, int bottom);

    public abstract void ellipseEnh(int left, int top, int right, int bottom);

    protected abstract void transparentEllipse(int left, int top, int right, int bottom);

    protected abstract void sphereEnh(int left, int top, int right, int bottom);

    public abstract void arc(int left, int top, int right, int bottom, double startAngle, double sweepAngle);

    public abstract void arc(int x1, int y1, int x2, int y2, int x3, int y3, int angle1, int angle2);

    public abstract void pie(int x1, int y1, int x2, int y2, double angle1, double angle2);

    public abstract boolean fillPieSegment(int x1, int y1, int x2, int y2, int x3, int y3, int x4);

    public abstract void pixel(int left, int top, int pos, Color color);

    public abstract void setPixel(int x, int y, int z, Color color);

    public abstract void drawBlur(Rectangle r, int degrees, boolean circle);

    public abstract void drawBlur(PointDouble[] points, int degrees);
}

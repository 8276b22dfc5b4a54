// Stand-in for the charting library: the chart behind a TChart view, keeping its settings, series
// and cursors; IBaseChart members nothing here uses are left plain.
package com.talverex.teechart;

import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.ChartPen;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.IGraphics3D;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.TeeEvent;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesCollection;
import com.talverex.teechart.styles.SeriesEventStyle;
import com.talverex.teechart.tools.CursorTool;
import com.talverex.teechart.tools.ToolAxis;
import com.talverex.teechart.tools.ToolsCollection;

import java.util.ArrayList;

public class Chart implements IBaseChart {
    private final TChart view;
    private final ArrayList<Series> series = new ArrayList<>();
    private final ArrayList<CursorTool> cursors = new ArrayList<>();
    private final Axes axes = new Axes(this);
    private final Panel panel = new Panel();
    private final Aspect aspect = new Aspect();
    private final Walls walls = new Walls();
    private final Header header = new Header();
    private Legend legend = new Legend();
    private Zoom zoom = new Zoom();
    private boolean autoRepaint = true;
    private IGraphics3D graphics3D;

    public Chart(TChart view) {
        this.view = view;
    }

    public ArrayList<CursorTool> getCursors() {
        return cursors;
    }

    public void removeAllSeries() {
        series.clear();
        invalidate();
    }

    public int addSeries(Series s) {
        series.add(s);
        invalidate();
        return series.size() - 1;
    }

    public void removeSeries(Series s) {
        series.remove(s);
        invalidate();
    }

    public Series getSeries(int index) {
        return series.get(index);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public int getSeriesIndexOf(Series s) {
        return series.indexOf(s);
    }

    public void invalidate() {
        if (autoRepaint) {
            view.invalidate();
        }
    }

    public boolean getAutoRepaint() {
        return autoRepaint;
    }

    public void setAutoRepaint(boolean b) {
        autoRepaint = b;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    public Axes getAxes() {
        return axes;
    }

    public Panel getPanel() {
        return panel;
    }

    public Aspect getAspect() {
        return aspect;
    }

    public Walls getWalls() {
        return walls;
    }

    public Header getHeader() {
        return header;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public void setZoom(Zoom b) {
        zoom = b;
    }

    public IGraphics3D getGraphics3D() {
        return graphics3D;
    }

    public void setGraphics3D(IGraphics3D tmp) {
        graphics3D = tmp;
    }

    /**
     * From here on the members do nothing or give a fixed zero, false or null; the library's chart
     * works such values out, and its getTools and getSeries() give collections, not null.
     */
    public void restoreAxisScales() {}
    public boolean getPrinting() { return false; }
    public void setPrinting(boolean b) {}
    public double getMinXValue(Axis axis) { return 0; }
    public double getMaxXValue(Axis axis) { return 0; }
    public double getMinYValue(Axis axis) { return 0; }
    public double getMaxYValue(Axis axis) { return 0; }
    public int maxTextWidth() { return 0; }
    public void doZoom(double AX0, double AY0, double AX1, double AY1,
            double ZX0, double ZY0, double ZX1, double ZY1) {}
    public void doZoom(Point.Double A0, Point.Double A1, Point.Double Z0, Point.Double Z1) {}
    public boolean drawBackWallAfter(int value) { return false; }
    public void doBaseInvalidate() {}
    public boolean drawLeftWallFirst() { return false; }
    public ToolsCollection getTools() { return null; }
    public boolean drawRightWallAfter() { return false; }
    public boolean canClip() { return false; }
    public int getSeriesWidth3D() { return 0; }
    public int getSeriesHeight3D() { return 0; }
    public boolean isDesignTime() { return false; }
    public int getLeft() { return 0; }
    public int getTop() { return 0; }
    public int getRight() { return 0; }
    public int getBottom() { return 0; }
    public boolean getCustomChartRect() { return false; }
    public ChartPen getLegendPen() { return null; }
    public void setLegendPen(ChartPen pen) {}
    public double internalMinMax(Axis axis, boolean maximum, boolean stacked) { return 0; }
    public void setChartRect(Rectangle rect) {}
    public int countActiveSeries() { return 0; }
    public Series getFirstActiveSeries() { return null; }
    public Series activeSeriesLegend(int i) { return null; }
    public void moveSeriesTo(Series series, int x) {}
    public SeriesCollection getSeries() { return null; }
    public Color freeSeriesColor(boolean checkColor) { return null; }
    public boolean canDrawPanelBack() { return false; }
    public MultiLine multiLineTextWidth(String s) { return null; }
    public int getNumPages() { return 0; }
    public Page getPage() { return null; }
    public int maxMarkWidth() { return 0; }
    public void setToolCheckHidden(ToolAxis t) {}
    public ToolAxis getToolCheckHidden() { return null; }
    public ToolTip getToolTip() { return null; }
    public int getMaxValuesCount() { return 0; }
    public int getMaxZOrder() { return 0; }
    public void setMaxZOrder(int b) {}
    public void setWidth(int b) {}
    public void setHeight(int b) {}
    public Series seriesLegend(int index, boolean child) { return null; }
    public String getSeriesTitleLegend(int legendIndex, boolean activeSeriesLegend) { return null; }
    public String formattedLegend(int index) { return null; }
    public IChart getParent() { return null; }
    public int getScreenWidth() { return 0; }
    public int getScreenHeight() { return 0; }
    public String formattedValueLegend(Series series, int position) { return null; }
    public void doChangedBrush(ChartBrush brush) {}
    public void doChangedFont(ChartFont font) {}
    public Rectangle doDrawLegend(IGraphics3D g3d, Rectangle bounds) { return null; }
    public void setCustomChartRect(boolean b) {}
    public boolean isAxisCustom(Axis axis) { return false; }
    public boolean isAxisVisible(Axis axis) { return false; }
    public void setBrushCanvas(Color Red, ChartBrush tChartBrush, Color backColor) {}
    public void setPanning(Scroll b) {}
    public Rectangle recalcWidthHeight(Rectangle r) { return null; }
    public Scroll getPanning() { return null; }
    public Rectangle getChartBounds() { return null; }
    public void setCancelMouse(boolean value) {}
    public Rectangle getChartRect() { return null; }
    public Image image(int width, int height) { return null; }
    public void paint(IGraphics3D g) {}
    public void paint(IGraphics3D g, Rectangle r) {}
    public void broadcastEvent(TeeEvent event) {}
    public TeeEvent broadcastEvent(Series series, SeriesEventStyle style) { return null; }
}

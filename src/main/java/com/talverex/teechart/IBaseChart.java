/*
 * Declares the chart-wide services that drawing, axis, legend, series and tool code call back
 * into: per-axis value ranges and scale restore, zoom and panning, wall and legend drawing order,
 * series lookup and ordering, legend text formatting, chart and screen geometry, painting and
 * event broadcast. Implementations hold the shared chart state (series collection, axes, tools,
 * legend, aspect, current IGraphics3D), so every caller holding an IBaseChart reads and changes
 * the same chart. The Android canvas renderer reads getAspect() for its font zoom, and the vector
 * renderer falls back to getParent().getGraphics() when it has no graphics object of its own.
 */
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
import com.talverex.teechart.tools.ToolAxis;
import com.talverex.teechart.tools.ToolsCollection;

public interface IBaseChart {
	
        void restoreAxisScales();
        
        boolean getPrinting();        
        void setPrinting( boolean b);
        
    
        /**
         * Extremes of the values plotted against the given axis, with separate queries for the
         * horizontal and vertical directions.
         */
        double   getMinXValue(Axis axis);
        double   getMaxXValue(Axis axis);
        double   getMinYValue(Axis axis);
        double   getMaxYValue(Axis axis);
	      
	public int maxTextWidth();
	/**
	 * Coordinates come as two corner pairs, A and Z; the overload below takes the same four
	 * corners as points.
	 */
	public void doZoom(double AX0, double AY0, double AX1, double AY1,
			double ZX0, double ZY0, double ZX1, double ZY1);
	public void doZoom(Point.Double A0, Point.Double A1, Point.Double Z0, Point.Double Z1);
	
	public boolean drawBackWallAfter(int value);
	public void invalidate();
        public void doBaseInvalidate();
	public int getSeriesCount(); 
	public boolean drawLeftWallFirst();
	public Walls getWalls();
	public Header getHeader();
	public Legend getLegend();
	public void setLegend(Legend legend);
	public ToolsCollection getTools();
	public boolean drawRightWallAfter();
	public boolean getAutoRepaint();
	public boolean canClip();
	public int getSeriesWidth3D();
	public int getSeriesHeight3D();
	public int getWidth();
	public boolean isDesignTime();
	public int getLeft();
	public int getTop();
	public int getRight();
	public int getBottom();
	public boolean getCustomChartRect();
	public ChartPen getLegendPen();
	public void setLegendPen(ChartPen pen);
	/**
	 * One entry point for both ends of the range: maximum picks which end, and stacked asks for
	 * the range with series stacked.
	 */
	public double internalMinMax(Axis axis, boolean maximum, boolean stacked);
	public void setChartRect(Rectangle rect);
	public int countActiveSeries();
	public Series getFirstActiveSeries();
	public Series activeSeriesLegend(int i);
	public void setAutoRepaint(boolean b);
	public int getSeriesIndexOf(Series series);
	public void moveSeriesTo(Series series, int x);
	/**
	 * Looked up by legend item number; the overload without arguments returns the whole
	 * collection.
	 */
	public Series getSeries(int legendItem);
	public SeriesCollection getSeries();
	public com.talverex.teechart.drawing.Color freeSeriesColor(boolean checkColor);
	public boolean canDrawPanelBack();
	public MultiLine multiLineTextWidth(String s);
	public IGraphics3D getGraphics3D();
        public void setGraphics3D(IGraphics3D tmp);
	public int getNumPages();
	public Page getPage();
	public int maxMarkWidth();
	public Panel getPanel();
	public void setToolCheckHidden(ToolAxis t);	
	public ToolAxis getToolCheckHidden();
	public ToolTip getToolTip();
	
	public int getMaxValuesCount();
        public int getMaxZOrder();
        public void setMaxZOrder(int b);
        
        public int getHeight();
	
	public void setWidth(int b);
	public void setHeight(int b);
	public Series seriesLegend(int index, boolean child);
	public String getSeriesTitleLegend(int legendIndex,boolean activeSeriesLegend);
	public String formattedLegend(int index);
        
	public IChart getParent();
	public int getScreenWidth();
	public int getScreenHeight();
	public String formattedValueLegend(Series series, int position);
        public void doChangedBrush( ChartBrush brush);
        public void doChangedFont( ChartFont font);
        public Rectangle doDrawLegend( IGraphics3D g3d, Rectangle bounds);
        
        public int addSeries(Series series);
	public void removeSeries(Series series);
	public void setCustomChartRect(boolean b);
	
	public boolean isAxisCustom(Axis axis);
	public boolean isAxisVisible(Axis axis);
	public void setBrushCanvas(Color Red, ChartBrush tChartBrush,
			Color backColor);
	public void setZoom(Zoom b);
	public void setPanning(Scroll b);
	public Axes getAxes();
	public Rectangle recalcWidthHeight(Rectangle r);
	/**
	 * Graphics3DAndroid multiplies getAspect().getFontZoom() by 0.01 to scale fonts, so the zoom
	 * is a percentage where 100 means unscaled.
	 */
	public Aspect getAspect();
	public Zoom getZoom();
	public Scroll getPanning();
	public Rectangle getChartBounds();
        void setCancelMouse(boolean value);
	public Rectangle getChartRect();
	public Image image(int width, int height);
        public void paint( IGraphics3D g); 
        public void paint( IGraphics3D g, Rectangle r);
        
	public void broadcastEvent(TeeEvent event);
	public TeeEvent broadcastEvent(Series series, SeriesEventStyle style);
	
}

/*
 * Declares the operations a chart series offers to the rest of the chart: adding and clearing
 * values, reaching its value lists, labels, axes and owning chart, drawing values, marks and
 * legend entries, hit-testing points, and binding to a data source or function. Only signatures
 * are given here. Methods taking valueIndex and those taking legendIndex use separate numberings,
 * and legendToValueIndex maps the second onto the first.
 */
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Swapper;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.functions.Function;
import com.talverex.teechart.legend.LegendTextStyle;

import java.util.ArrayList;

public interface ISeries {
    /**
     * Each add overload returns an int; the three differ only in whether an x value and a label
     * are supplied with the value.
     */
    int add(double value);

    int add(double x, double value);

    int add(double x, double value, String label);

    boolean associatedToAxis(Axis axis);

    void calcFirstLastVisibleIndex();

    String calcPercentSt(double percent);

    void checkDataSource();

    void clear();

    /**
     * Takes a screen position and returns an int index; Line.clicked, for one, returns -1 when
     * neither a point nor a segment is hit.
     */
    int clicked(int x, int y);

    ArrayList dataSourceArray();

    void drawLegend(int valueIndex, Rectangle rect);

    void drawMarks();

    void drawValue(int valueIndex);

    boolean getActive();

    IBaseChart getChart();

    Color getColor();

    boolean getColorEach();

    int getCount();

    int getCountLegendItems();

    Object getDataSource();

    int getEndZ();

    int getFirstVisible();

    boolean getHasZValues();

    Axis getHorizAxis();

    StringList getLabels();

    double getOriginValue(int valueIndex);

    int getLastVisible();

    String getLegendString(int valueIndex, LegendTextStyle legendTextStyle);

    ValueList getMandatory();

    String getMarkText(int valueIndex);

    double getMarkValue(int valueIndex);

    SeriesMarks getMarks();

    double getMaxZValue();

    int getMiddleZ();

    double getMinZValue();

    ValueList getNotMandatory();

    boolean getShowInLegend();

    int getStartZ();

    boolean getUseAxis();

    Color getValueColor(int valueIndex);

    String getValueFormat();

    Swapper getValueIndexSwapper();

    ValueList getValueList(String order);

    String getValueMarkText(int valueIndex);

    Axis getVertAxis();

    ValueList getXValues();

    boolean getYMandatory();

    ValueList getYValues();

    int getZOrder();

    void invalidate();

    boolean isNull(int valueIndex);

    /**
     * Both legend methods take a legend position rather than a value index, so a series whose
     * legend rows differ from its values can map between the two.
     */
    Color legendItemColor(int legendIndex);

    int legendToValueIndex(int legendIndex);

    void onDisposing();

    void valuesListAdd(ValueList listSource);

    void setActive(boolean value);

    void setChart(IBaseChart value);

    void setDataSource(Object value);

    void setFunction(Function function);

    void setSubGallery(int index);

    boolean getAllowSinglePoint();

    boolean hasDataSource(Object obj);

    void dispose();
}

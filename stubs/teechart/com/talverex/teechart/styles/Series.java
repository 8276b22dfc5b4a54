// Stand-in for the charting library: a series of x/y points shown on a chart's bottom and left
// axes.
package com.talverex.teechart.styles;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class Series {
    protected IBaseChart chart;
    protected int firstVisible = -1;
    protected int lastVisible = -1;
    private final ArrayList<Double> xValues = new ArrayList<>();
    private final ArrayList<Double> yValues = new ArrayList<>();
    private Color color = Color.BLACK;
    private boolean visible = true;

    public Series(IBaseChart chart) {
        this.chart = chart;
    }

    /** Makes a series of the given class (with a constructor taking the chart) for the chart. */
    public static Series createNewSeries(IBaseChart chart, Class<? extends Series> type,
            Function function) throws ReflectiveOperationException {
        return type.getConstructor(IBaseChart.class).newInstance(chart);
    }

    public IBaseChart getChart() {
        return chart;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color value) {
        color = value;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
        repaint();
    }

    /** Appends the points (xs[i], ys[i]). */
    public void add(List<Double> xs, List<Double> ys) {
        for (int i = 0; i < xs.size(); i++) {
            xValues.add(xs.get(i));
            yValues.add(ys.get(i));
        }
        dataChanged();
    }

    public void clear() {
        xValues.clear();
        yValues.clear();
        dataChanged();
    }

    public int getCount() {
        return xValues.size();
    }

    public double getX(int index) {
        return xValues.get(index);
    }

    /** Screen x of a point on the chart's bottom axis. */
    public int calcXPos(int index) {
        return chart.getAxes().getBottom().valueToPixel(xValues.get(index));
    }

    /** Screen y of a point on the chart's left axis. */
    public int calcYPos(int index) {
        return chart.getAxes().getLeft().valueToPixel(yValues.get(index));
    }

    private void dataChanged() {
        firstVisible = xValues.isEmpty() ? -1 : 0;
        lastVisible = xValues.size() - 1;
        repaint();
    }

    private void repaint() {
        if (chart != null) {
            chart.invalidate();
        }
    }
}

// Stand-in for the charting library: an axis range, laid across the whole chart width (horizontal)
// or height (vertical, values growing upwards).
package com.talverex.teechart.axis;

import com.talverex.teechart.IBaseChart;

public class Axis {
    private final IBaseChart chart;
    private final boolean horizontal;
    /**
     * Never read here, so the minimum and maximum are not worked out from series data, as the
     * library does for automatic axes.
     */
    private boolean automatic = true;
    private double minimum;
    private double maximum;
    private double increment;
    private AxisTitle title;
    private final AxisLabels labels = new AxisLabels();

    Axis(IBaseChart chart, boolean horizontal) {
        this.chart = chart;
        this.horizontal = horizontal;
    }

    public boolean getAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean value) {
        automatic = value;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double value) {
        minimum = value;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMaximum(double value) {
        maximum = value;
    }

    public double getIncrement() {
        return increment;
    }

    public void setIncrement(double value) {
        increment = value;
    }

    public AxisTitle getTitle() {
        return title;
    }

    public void setTitle(AxisTitle value) {
        title = value;
    }

    public AxisLabels getLabels() {
        return labels;
    }

    /** Screen pixel of an axis value. */
    public int valueToPixel(double value) {
        // Scales over the whole chart width or height, whereas the library maps between the axis
        // start and end positions inside the chart margins.
        double pixel = (value - minimum) * size() / (maximum - minimum);
        return (int) Math.round(horizontal ? pixel : size() - pixel);
    }

    /** Axis value at a screen pixel. */
    public double pixelToValue(int pixel) {
        double offset = horizontal ? pixel : size() - pixel;
        return minimum + offset * (maximum - minimum) / size();
    }

    private int size() {
        return horizontal ? chart.getWidth() : chart.getHeight();
    }
}

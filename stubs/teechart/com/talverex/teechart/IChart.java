// Stand-in for the charting library: the parent of a chart, asked for its graphics.
package com.talverex.teechart;

public interface IChart {
    Object getGraphics();
}

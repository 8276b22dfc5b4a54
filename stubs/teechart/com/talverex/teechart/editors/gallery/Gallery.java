// Stand-in for the charting library: the series gallery, which only collects sub chart names.
package com.talverex.teechart.editors.gallery;

import java.util.ArrayList;

public class Gallery {
    private final ArrayList<String> subCharts = new ArrayList<>();

    public void createSubChart(String name) {
        subCharts.add(name);
    }
}

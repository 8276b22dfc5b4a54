// Stand-in for the charting library: the chart walls, of which only the back wall is used.
package com.talverex.teechart;

public class Walls {
    private final Wall back = new Wall();

    public Wall getBack() {
        return back;
    }
}

// Stand-in for the charting library: horizontal text alignment.
package com.talverex.teechart.drawing;

public enum StringAlignment {
    NEAR,
    CENTER,
    FAR
}

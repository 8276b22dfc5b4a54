// Stand-in for the charting library: cursor tool styles; only vertical cursors are drawn.
package com.talverex.teechart.tools;

public enum CursorToolStyle {
    VERTICAL
}

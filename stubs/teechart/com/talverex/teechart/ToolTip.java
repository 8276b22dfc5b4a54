// Stand-in for the charting library: ToolTip, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart;

public class ToolTip {
}

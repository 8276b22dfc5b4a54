// Stand-in for the charting library: LegendTextStyle, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.legend;

public class LegendTextStyle {
}

// Stand-in for the charting library: SeriesEventStyle, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.styles;

public class SeriesEventStyle {
}

// Stand-in for the charting library: SeriesCollection, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.styles;

public class SeriesCollection {
}

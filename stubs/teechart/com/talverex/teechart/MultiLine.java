// Stand-in for the charting library: MultiLine, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart;

public class MultiLine {
}

// Stand-in for the charting library: Scroll, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart;

public class Scroll {
}

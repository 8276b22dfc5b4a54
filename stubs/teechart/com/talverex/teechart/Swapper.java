// Stand-in for the charting library: Swapper, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart;

public class Swapper {
}

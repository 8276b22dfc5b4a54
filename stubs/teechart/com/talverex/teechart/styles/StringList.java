// Stand-in for the charting library: StringList, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.styles;

public class StringList {
}

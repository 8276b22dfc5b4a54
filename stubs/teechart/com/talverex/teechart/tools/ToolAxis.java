// Stand-in for the charting library: ToolAxis, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.tools;

public class ToolAxis {
}

// Stand-in for the charting library: ToolsCollection, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.tools;

public class ToolsCollection {
}

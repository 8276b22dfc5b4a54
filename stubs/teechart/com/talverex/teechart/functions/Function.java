// Stand-in for the charting library: Function, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.functions;

public class Function {
}

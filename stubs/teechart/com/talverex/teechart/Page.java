// Stand-in for the charting library: Page, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart;

public class Page {
}

// Stand-in for the charting library: TeeEvent, only named in a signature of IBaseChart or ISeries.
package com.talverex.teechart.events;

public class TeeEvent {
}

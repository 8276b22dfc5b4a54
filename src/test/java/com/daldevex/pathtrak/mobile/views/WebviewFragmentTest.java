/*
 * Opens the spectrum summary and spectral density report pages for node 102 against the test
 * server and drives them through their options menu. Each check reads the URL the web view last
 * loaded and matches its path, nodeid, start time, duration and trace parameter. open must run
 * first because it builds the menu that item searches by title, descending into submenus. Further
 * tests check that menu choices load nothing while no port is active, and how the start time is
 * rounded.
 */
package com.daldevex.pathtrak.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daldevex.pathtrak.mobile.AppTestBase;
import com.daldevex.pathtrak.mobile.PathtrakApplication;
import com.daldevex.pathtrak.mobile.R;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class WebviewFragmentTest extends AppTestBase {

	/**
	 * Filled by open and searched by assertPage, so each test calls open before selecting
	 * anything.
	 */
	private Menu menu;

	private WebviewFragment open(int title) throws Exception {
		storeServer(url(), 0);
		WebviewFragment page = (WebviewFragment) openReport(102, title);
		menu = new MenuBuilder(page.getActivity());
		page.onCreateOptionsMenu(menu, page.getSherlockActivity().getSupportMenuInflater());
		return page;
	}

	/**
	 * Depth-first search by title that stops at the first match; it returns null when no item or
	 * submenu entry carries that title.
	 */
	private static MenuItem item(Menu menu, String title) {
		MenuItem found = null;
		for (int i = 0; found == null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// contentEquals is used because getTitle gives a CharSequence rather than a String.
			found = title.contentEquals(item.getTitle()) ? item : item.hasSubMenu() ? item(item.getSubMenu(), title) : null;
		}
		return found;
	}

	/**
	 * A null menuItem checks the page as it was first loaded, before any menu choice.
	 */
	private void assertPage(WebviewFragment page, String menuItem, String path, int minutes, String trace) {
		if (menuItem != null) {
			page.onOptionsItemSelected(item(menu, menuItem));
		}
		String url = shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
		// Captures the digits after time=; if the URL has no time= the whole URL is left and the
		// check below fails.
		String time = url.replaceAll(".*time=(\\d*).*", "$1");
		// Should a quarter hour have begun since the page was asked for, the start moved on by 15 minutes.
		assertTrue(time, time.equals(page.getStartTime(minutes)) || time.equals(page.getStartTime(minutes + 15)));
		// The time is taken from the URL itself, so the rest of the URL must match exactly, in
		// this parameter order.
		assertEquals(url() + "/direct/" + path + "?nodeid=102&time=" + time + "&duration=" + minutes + "&" + trace, url);
	}

	@Test
	public void spectrumSummaryFollowsTheTraceAndDurationMenus() throws Exception {
		WebviewFragment page = open(R.string.spectrum_summary);
		// The metric is a bit mask: Max 1, Avg 2, Min 4, T1 8 ...
		assertPage(page, null, "spectrum-summary", 1440, "metric=1");
		// Adding T1 sets its bit 8 on top of Max's 1, giving 9.
		assertPage(page, "T1", "spectrum-summary", 1440, "metric=9");
		// Choosing Max again clears its bit: 9 minus 1 leaves 8.
		assertPage(page, "Max", "spectrum-summary", 1440, "metric=8");
		// Changing the duration keeps the trace choice, so metric stays 8 while the duration
		// becomes 60.
		assertPage(page, "1 hour", "spectrum-summary", 60, "metric=8");
	}

	@Test
	public void spectralDensityFollowsTheTraceAndDurationMenus() throws Exception {
		WebviewFragment page = open(R.string.spectrum_density);
		// The default is the maximum statistic over 1440 minutes, one day.
		assertPage(page, null, "spectrum-density", 1440, "stat=maximum");
		assertPage(page, "Avg", "spectrum-density", 1440, "stat=average");
		// 10080 minutes is seven times 1440, one week, and the earlier Avg choice is kept.
		assertPage(page, "1 week", "spectrum-density", 10080, "stat=average");
	}

	/**
	 * Records the URL loaded on opening, clears the active port, applies the menu choices, and
	 * requires the last loaded URL to be unchanged.
	 */
	private void assertPageStaysWithoutAnActivePort(int title, String... menuItems) throws Exception {
		WebviewFragment page = open(title);
		WebView view = page.getView().findViewById(R.id.webview);
		String url = shadowOf(view).getLastLoadedUrl();
		// As after the app was restarted on this page: no port is active.
		((PathtrakApplication) app).setActivePort(0);
		for (String menuItem : menuItems) {
			page.onOptionsItemSelected(item(menu, menuItem));
		}
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void spectrumSummaryKeepsItsPageWithoutAnActivePort() throws Exception {
		assertPageStaysWithoutAnActivePort(R.string.spectrum_summary, "T1", "1 hour");
	}

	@Test
	public void spectralDensityKeepsItsPageWithoutAnActivePort() throws Exception {
		assertPageStaysWithoutAnActivePort(R.string.spectrum_density, "Avg");
	}

	@Test
	public void startTimeIsTheLastQuarterHourGoneBackByTheMinutes() {
		WebviewFragment page = new SpectralDensityFragment();
		ZonedDateTime now;
		String start;
		// Repeats until the quarter hour is the same before and after getStartTime, so the
		// expected value cannot straddle a quarter boundary.
		do {
			now = ZonedDateTime.now();
			start = page.getStartTime(60);
		} while (now.getMinute() / 15 != ZonedDateTime.now().getMinute() / 15);
		// The minute is floored to its quarter: at 10:38, 38 / 15 * 15 = 30, so 10:30, and 60
		// minutes back gives 09:30. Seconds do not matter because the format stops at minutes.
		ZonedDateTime quarter = now.withMinute(now.getMinute() / 15 * 15);
		assertEquals(DateTimeFormatter.ofPattern("yyyyMMddHHmm").format(quarter.minusMinutes(60)), start);
	}
}

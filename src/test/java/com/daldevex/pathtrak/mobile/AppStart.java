package com.daldevex.pathtrak.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part that a device does. Robolectric creates the application and the
 * provider from the manifest; this launches the MAIN/LAUNCHER activity, follows the activities it
 * starts, runs the main looper, and prints what the screen then shows. Run only by the README's
 * start command (its name is not one the test run picks up).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity front = null;
		Intent next = launch;
		// Follows each activity that the current one starts until none is started. The last one
		// built is the screen that gets printed.
		while (next != null) {
			// The intent must resolve to an activity in the manifest; otherwise info is null.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			front = Robolectric.buildActivity(type, next).setup().get();
			// Runs posted work so that starts made after setup show up in getNextStartedActivity.
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(front).getNextStartedActivity();
		}
		System.out.println("== Screen: " + front.getClass().getSimpleName() + " \"" + front.getTitle() + "\"");
		printViews(front.getWindow().getDecorView());
		Menu menu = AppTestBase.optionsMenu(front);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("[action] " + menu.getItem(i).getTitle());
		}
		// Prints only a dialog that is still showing, not one that was already dismissed.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("[dialog] " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		}
	}

	private static void printViews(View view) {
		// Skips whole subtrees that are INVISIBLE or GONE, since they are not on the screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText()
					+ (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

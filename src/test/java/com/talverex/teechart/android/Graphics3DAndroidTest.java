/*
 * Builds the chart's Android graphics on a real 20 by 20 bitmap canvas and draws a blur of zero
 * over a rectangle and then over a triangle. The test has no assertions, so it passes as long as
 * neither drawBlur call throws.
 */
package com.talverex.teechart.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talverex.teechart.PointDouble;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The chart's drawing on a real canvas: the native graphics refuse a blur radius that is not positive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Graphics3DAndroidTest {

	@Test
	public void aBlurOfNoDegreesStillDraws() {
		Graphics3DAndroid graphics = new Graphics3DAndroid(new TChart(RuntimeEnvironment.getApplication()).getChart());
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		graphics.setGraphics(new Canvas(bitmap));
		graphics.drawBlur(new Rectangle(2, 2, 10, 10), 0, true);
		PointDouble[] triangle = {new PointDouble(), new PointDouble(), new PointDouble()};
		// The second and third points move 12 along x and y, so the triangle has a nonzero area.
		triangle[1].x = 12;
		triangle[2].y = 12;
		graphics.drawBlur(triangle, 0);
	}
}

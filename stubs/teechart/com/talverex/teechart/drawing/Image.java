// Stand-in for the charting library: an image held as an Android bitmap.
package com.talverex.teechart.drawing;

import android.graphics.Bitmap;

public class Image {
    public Bitmap bitmap;
}

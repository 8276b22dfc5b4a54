// Stand-in for the charting library: an opaque colour and the named colours the app uses.
package com.talverex.teechart.drawing;

public class Color {
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color WHITE_SMOKE = new Color(245, 245, 245);
    public static final Color BLUE = new Color(0, 0, 255);
    public static final Color GOLD = new Color(255, 215, 0);
    public static final Color RED = new Color(255, 0, 0);
    public static final Color GREEN = new Color(0, 128, 0);

    private final int rgb;

    private Color(int red, int green, int blue) {
        rgb = 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /** The colour as an Android ARGB int. */
    public int getRGB() {
        return rgb;
    }
}

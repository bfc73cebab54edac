/*
 * Reads the display metrics of the context's resources: dip2px scales dp by density, and the other
 * two return the screen size in pixels as floats.
 */
package com.eltevan.ldjliveapp.play.wkvideoplayer.util;

import android.content.Context;

/**
 * Converts dp to pixels and reads the screen size in pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

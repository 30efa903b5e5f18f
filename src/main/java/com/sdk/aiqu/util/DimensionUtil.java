/*
 * Converts dp to pixels with the screen density, and reads the screen width in pixels.
 */
package com.sdk.aiqu.util;

import android.content.Context;

public class DimensionUtil {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

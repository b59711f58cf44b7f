/*
 * Helpers for screen width and for converting dp to px.
 */
package com.fendanix.hiione.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // dp to px at the screen's density, rounded
    public static int dpToPx(float dp) {
        // Adding 0.5f before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5, plus
        // 0.5 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

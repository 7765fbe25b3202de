/*
 * Turns dp into whole pixels by screen density, adding 0.5 to round; init does nothing.
 */
package com.rendador.sharecar.utils;

import android.content.Context;

public class DisplayUtil {

    public static void init(Context context) {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

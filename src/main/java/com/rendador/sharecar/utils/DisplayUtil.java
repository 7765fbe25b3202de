package com.rendador.sharecar.utils;

import android.content.Context;

public class DisplayUtil {

    private static float sDensity;

    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

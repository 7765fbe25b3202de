/*
 * Makes a window lay its content out under the status bar, turns that bar transparent and switches
 * to dark status-bar icons.
 */
package com.rendador.sharecar.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式代码封装
 */

public class SBUtils {
    /**
     * 沉浸式工具类
     * @param window 窗口
     */
    public static void setImmersion(Window window) {
        // 透明状态栏
        View decorView = window.getDecorView();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        // setStatusBarColor exists from Lollipop on; clearing the translucent flag above lets this
        // transparent color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }
}

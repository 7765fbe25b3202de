// Stand-in for the lljjcoder city picker in this project's Robolectric host.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;

public class ToastUtils {
    public static void showShortToast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for SmartRefreshHeader's WaveSwipeHeader in this project's Robolectric host.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaveSwipeHeader extends View implements RefreshHeader {
    public WaveSwipeHeader(Context context) {
        super(context);
    }
}

// Stand-in for SmartRefreshLayout in this project's Robolectric host.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}

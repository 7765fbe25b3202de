// Stand-in for SmartRefreshLayout in this project's Robolectric host.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /**
     * Six setters only; the library's RefreshLayout declares many more.
     */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    RefreshLayout setDisableContentWhenLoading(boolean disable);
}

// Stand-in for the Baidu map SDK (search) in this project's Robolectric host.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetDrivingRouteResult(DrivingRouteResult result);
}

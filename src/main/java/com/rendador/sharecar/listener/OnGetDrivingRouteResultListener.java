package com.rendador.sharecar.listener;

import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

/**
 * Route-plan listener for callers that only want driving results; they implement
 * onGetDrivingRouteResult.
 */
public abstract class OnGetDrivingRouteResultListener implements OnGetRoutePlanResultListener {
}

// Stand-in for the Baidu map SDK (search) in this project's Robolectric host.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult {
    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(DrivingRouteLine line) {
        routeLines = Collections.singletonList(line);
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}

// Stand-in for the Baidu map SDK (search) in this project's Robolectric host.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {
    private static final double METRES_PER_SECOND = 30 / 3.6;

    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final int distance;
    private final int duration;
    private final List<DrivingStep> steps;

    /**
     * A straight great-circle leg at a fixed 30 km/h, not a road route: 10 km gives 10000 m and
     * 1200 s.
     */
    DrivingRouteLine(LatLng from, LatLng to) {
        double metres = PlaceList.distance(from, to);
        distance = (int) Math.round(metres);
        duration = (int) Math.round(metres / METRES_PER_SECOND);
        steps = Collections.singletonList(new DrivingStep(Arrays.asList(from, to)));
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}

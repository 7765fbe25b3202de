// Stand-in for the Baidu map SDK (map renderer) in this project's Robolectric host.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;
    final float zoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        this.status = status;
        this.zoom = zoom;
    }
}

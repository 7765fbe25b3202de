// Stand-in for the Baidu map SDK (map renderer) in this project's Robolectric host.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();
    /**
     * Starts with a null centre, so getMapStatus().target stays null until a status or followed
     * fix is set.
     */
    private MapStatus mapStatus = new MapStatus(null, 12);
    private MyLocationConfiguration configuration;
    private MyLocationData locationData;

    /**
     * Ignored: location data is stored even when disabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (configuration != null && configuration.mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            mapStatus = new MapStatus(new LatLng(data.latitude, data.longitude), mapStatus.zoom);
        }
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status != null ? update.status : new MapStatus(mapStatus.target, update.zoom);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }
}

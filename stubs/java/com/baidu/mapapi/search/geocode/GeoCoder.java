// Stand-in for the Baidu map SDK (search) in this project's Robolectric host.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers from the local place list rather than the SDK's online service, and has no destroy().
 */
public class GeoCoder {
    private static final int MAX_POIS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        List<PlaceList.Place> found = PlaceList.match(option.city, option.address);
        final GeoCodeResult result = new GeoCodeResult(found.isEmpty() ? null : found.get(0).location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        // Returns at most the ten nearest places within 50 km as its POI list; no address details
        // are filled.
        for (PlaceList.Place p : PlaceList.near(option.location, PlaceList.NEAR_METRES)) {
            if (pois.size() == MAX_POIS) break;
            pois.add(p.toPoi());
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois.isEmpty() ? null : pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
    }
}

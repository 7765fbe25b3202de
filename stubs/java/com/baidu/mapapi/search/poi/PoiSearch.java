// Stand-in for the Baidu map SDK (search) in this project's Robolectric host.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local place list and posts the result to the main looper, never querying Baidu's
 * servers; it has no destroy().
 */
public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        deliver(PlaceList.match(option.city, option.keyword));
    }

    public void searchNearby(PoiNearbySearchOption option) {
        List<PlaceList.Place> found = new ArrayList<>();
        for (PlaceList.Place p : PlaceList.near(option.location, option.radius)) {
            if (p.name.contains(option.keyword) || p.address.contains(option.keyword)) found.add(p);
        }
        int from = Math.min(found.size(), option.pageNum * PAGE_CAPACITY);
        deliver(found.subList(from, Math.min(found.size(), from + PAGE_CAPACITY)));
    }

    private void deliver(List<PlaceList.Place> places) {
        List<PoiInfo> pois = new ArrayList<>();
        for (PlaceList.Place p : places) {
            pois.add(p.toPoi());
        }
        final PoiResult result = new PoiResult(pois.isEmpty() ? null : pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
    }
}

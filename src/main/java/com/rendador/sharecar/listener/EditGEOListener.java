/*
 * Fills a ListView with place choices from Baidu suggestion and geocoding searches and hands the
 * chosen PoiInfo to a listener. Typing sends a suggestion request for the city, and the
 * suggestions are turned into PoiInfo rows. Tapping such a row resolves it: a row with a location
 * is reverse geocoded, while a row without one is first geocoded by name and then reverse
 * geocoded. The reverse geocode lists the POIs near that point, and tapping one of those delivers
 * it to the listener. Every result refills the addr list that the adapter shares, and the
 * constructor taking a BDLocation begins with a reverse geocode of that position.
 */
package com.rendador.sharecar.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.rendador.sharecar.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框监听+建议搜索
 * 可根据我的地址和listView重新并填充
 */
public class EditGEOListener implements TextWatcher, OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
    /**
     * Every callback clears and refills this list in place, because the adapter holds the same
     * list object.
     */
    private List<PoiInfo> addr = new ArrayList<PoiInfo>(); //地址栏
    private MAdapter mAdapter; //适配器
    private Context mContext;
    private ListView mListView;    //填充的轮廓
    private BDLocation mLocation;    //地址栏

    private GeoCoder mGeoCoder;    //编码
    private SuggestionSearch mSuggestionSearch; // 建议搜索，也可去掉地图模块独立使用
    /**
     * Taken from the location or passed in directly, and sent with both suggestion and forward
     * geocode requests.
     */
    private String city;
    /**
     * True when the list holds reverse-geocode POIs, whose taps go straight to the listener. False
     * when it holds suggestions or a hint row, whose taps are first resolved to a location. The
     * flag is set when a request is sent, and reset when a reverse geocode brings no POIs.
     */
    private Boolean isClick = false;    //是否是地图地址栏点击
    private EditGEOListener.OnClickListener mOnClickListener;

    /**
     * 构造方法-定位+建议搜索
     *
     * @param context  需要自行初始化百度地图
     * @param listView 填充的轮廓
     */
    public EditGEOListener(Context context, ListView listView, BDLocation location) {
        // The location must be non-null, because its city is read right away. Both search
        // listeners are registered before reverseSearch so that its result reaches this object.
        this.mContext = context;
        this.mListView = listView;
        mLocation = location;
        city = location.getCity();
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(this);
        }
        if (mSuggestionSearch == null) {
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(this);
        }
        // The first list shown is the set of POIs around the given position, and tapping one of
        // them goes straight to the listener.
        reverseSearch(location);
    }

    /**
     * 构造方法-搜索
     *
     * @param context  需要自行初始化百度地图
     * @param listView 填充的轮廓
     */

    public EditGEOListener(Context context, ListView listView, String city) {
        // This constructor sends no request; the list stays empty until text is typed or
        // suggestionSeach is called.
        this.mContext = context;
        this.mListView = listView;
        this.city = city;
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(this);
        }
        if (mSuggestionSearch == null) {
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(this);
        }
    }

    /**
     * 地理反编码
     */
    private void reverseSearch(BDLocation location) {
        // The BDLocation's latitude and longitude become a LatLng, for example 30.5 and 114.3 give
        // LatLng(30.5, 114.3).
        isClick = true;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LatLng llText = new LatLng(latitude, longitude);
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(llText));
    }

    /**
     * Used for a successful forward geocode and for taps on suggestion rows that carry a location.
     */
    private void reverseSearch(LatLng location) {
        isClick = true;
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
    }

    /**
     * 建议搜索
     */
    public void suggestionSeach(String key) {
        // This is public, so callers can run a suggestion search without going through the text
        // watcher.
        isClick = false;
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(key)
                .city(city));
    }

    private void geoSearch(String key) {
        // geoSearch is only called from a tap on a row with no location, so it leaves isClick
        // false.
        mGeoCoder.geocode(new GeoCodeOption().city(city).address(key));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 输入变化后发起建议搜索
     */
    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString().trim();
        // Blank text leaves the current list as it is.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        suggestionSeach(key);
    }
    /**
     *地理位置查询返回
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Geocoding is only requested from a row tap, so the adapter already exists here. A
        // failure replaces the list with a hint row, while a success reverse geocodes the found
        // point to list the POIs around it.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = "没有搜索结果,换个关键词试试吧";
            poiInfo.address = "";
            addr.clear();
            addr.add(poiInfo);
            mAdapter.notifyDataSetChanged();
        } else {
            reverseSearch(result.getLocation());
        }
    }

    /**
     * 地址查询返回
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // A null result shows the hint row. An empty suggestion list leaves addr empty, so no rows
        // are shown.
        List<PoiInfo> poiInfos = null;
        if (result == null || result.getAllSuggestions() == null) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = "没有搜索结果,换个关键词试试吧";
            poiInfo.address = "";
            addr.clear();
            addr.add(poiInfo);
        } else {
            List<SuggestionResult.SuggestionInfo> allSuggestions = result.getAllSuggestions();
            poiInfos = suggestionInfoToPoi(allSuggestions);
            addr.clear();
            addr.addAll(poiInfos);
        }
        // The adapter is created over addr by whichever callback fills the list first, and later
        // callbacks only redraw.
        if (mAdapter == null) {
            mAdapter = new MAdapter(mContext, R.layout.item_lv_pw, addr);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * 地理位置反地理位置查询返回
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A point with no POIs around it gets the hint row as a failure does. The hint row is no
        // place, so a tap on it is not delivered but looked up like a suggestion.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getPoiList() == null) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = "没有搜索结果，换个关键词试试吧";
            poiInfo.address = "";
            addr.clear();
            addr.add(poiInfo);
            isClick = false;
        } else {
            addr.clear();
            addr.addAll(result.getPoiList());
        }
        // The same lazy adapter setup as for suggestions, because a reverse geocode from the
        // constructor can be the first result.
        if (mAdapter == null) {
            mAdapter = new MAdapter(mContext, R.layout.item_lv_pw, addr);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Until a listener is set, taps do nothing at all, because every tap path, resolving included,
     * sits behind the null check.
     */
    public void setOnClickListener(EditGEOListener.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * 将地址转化为poi定位
     *
     * @param allSuggestions 地址
     * @return poi定位
     */
    private List<PoiInfo> suggestionInfoToPoi(List<SuggestionResult.SuggestionInfo> allSuggestions) {
        // Maps key to name, district to address, pt to location, and copies uid and city. A
        // suggestion with a null pt gives a row whose tap is geocoded by its key.
        List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
        for (SuggestionResult.SuggestionInfo item : allSuggestions) {
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.name = item.key;
            poiInfo.address = item.district;
            poiInfo.location = item.pt;
            poiInfo.uid = item.uid;
            poiInfo.city = item.city;
            poiInfos.add(poiInfo);
        }
        return poiInfos;
    }

    private class MAdapter extends CommonAdapter<PoiInfo> {
        public MAdapter(Context context, int layoutId, List<PoiInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final PoiInfo item, int position) {
            viewHolder.setText(R.id.tv_item, item.name);
            TextView view = viewHolder.getView(R.id.tv_detail_item);
            // A blank address hides the detail line, so hint rows, whose address is "", show only
            // their name.
            String detail = item.address.trim();
            if (TextUtils.isEmpty(detail)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(detail);
            }

            viewHolder.setOnClickListener(R.id.ll_item_pw, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The order matters: POI rows are delivered first, then rows with a point
                        // are reverse geocoded, and all other rows, the hint row included, are
                        // geocoded by their name.
                        if (isClick) {
                            mOnClickListener.listener(item);
                        } else if (item.location != null) {
                            reverseSearch(item.location);
                        } else {
                            geoSearch(item.name);
                        }
                    }
                }
            });
        }
    }

    /**
     * As a non-static inner class, an instance must be made from an EditGEOListener, for example
     * outer.new OnClickListener() { ... }.
     */
    public abstract class OnClickListener {
        public abstract void listener(PoiInfo item);
    }
}

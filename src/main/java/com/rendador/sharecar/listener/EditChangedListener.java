/*
 * Runs a Baidu city POI keyword search each time the watched text changes and shows the results in
 * a ListView. A tap on a row hands that PoiInfo to a registered OnClickListener. Results arrive in
 * poiListener, which refills the shared addr list, creates the adapter on the first callback and
 * only notifies it after that. An empty city or blank text sends no request. The four-argument
 * constructor also searches an initial text right away.
 */
package com.rendador.sharecar.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.rendador.sharecar.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EditChangedListener implements TextWatcher {
    /**
     * The adapter is given this same list object, so results are cleared and added into it rather
     * than replacing it.
     */
    private List<PoiInfo> addr = new ArrayList<PoiInfo>();
    private int editStart; // 光标开始位置
    private int editEnd; // 光标结束位置
    private MAdapter mAdapter;
    private Context mContext;
    private ListView listView;
    private PoiSearch mPoiSearch; // 搜索模块，也可去掉地图模块独立使用
    private CharSequence temp;// 监听前的文本
    private String city;
    private GeoCoder mSearch;
    private EditChangedListener.OnClickListener mOnClickListener;

    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // A null result or a null POI list keeps the rows that were already shown.
            if (result == null||result.getAllPoi()==null) {
                // 无结果时保留原列表
            } else {
                if (addr == null) {
                    addr.clear();
                    addr.addAll(result.getAllPoi());
                } else {
                    addr.clear();
                    addr.addAll(result.getAllPoi());
                }
            }

            // The first callback, even one with no results, builds the adapter over addr and sets
            // it on the ListView; later callbacks only redraw.
            if (addr != null) {
                if (mAdapter == null) {
                    mAdapter = new MAdapter(mContext, R.layout.item_lv_pw, addr);
                    listView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // Detail and indoor results are only logged and never change the list.
            Log.d("", "onGetPoiDetailResult: " + result);
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            Log.d("", "onGetPoiDetailResult: " + poiIndoorResult);
        }
    };

    /**
     * 代码入口
     *
     * @param context     上下文
     * @param city        一个非空的城市
     * @param listView    填充的listView
     * @param editContext 检索条件
     */
    public EditChangedListener(Context context, String city, ListView listView, String editContext) {
        // poiListener is registered before poiSearch runs, so the results of the initial search
        // reach it.
        this.mContext = context;
        this.city = city;
        this.listView = listView;
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        }
        poiSearch(editContext);
    }

    /**
     * 代码入口
     *
     * @param context  上下文
     * @param city     一个非空的城市
     * @param listView 填充的listView
     */
    public EditChangedListener(Context context, String city, ListView listView) {
        // No search is sent here; results come only once the watched text changes.
        this.mContext = context;
        this.city = city;
        this.listView = listView;
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp = s;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit with non-blank text sends a new city search.
        poiSearch(s);
    }

    /**
     * 周边检索
     *
     * @param s 检索附近的条件
     */
    private void poiNearbySearch(LatLng location, String s, int radius) {
        // A null centre or an empty keyword returns without searching.
        if (location == null || TextUtils.isEmpty(s)) {
            return;
        }
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(s)    //关键字
                .sortType(PoiSortType.distance_from_near_to_far)    //排序方式
                .location(location)       //检索的中心点，是一个地理坐标
                .radius(radius)    //检索半径，单位是米
                .pageNum(10));   //分页编号
    }

    /**
     * poi检索
     *
     * @param s 检索条件
     */
    private void poiSearch(Editable s) {
        // Trimming makes whitespace-only text empty, so "  " becomes "" and returns before any
        // request.
        String editContext = s.toString().trim();
        if (TextUtils.isEmpty(city)) {
            return;
        }
        if (TextUtils.isEmpty(editContext))
            return;
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city) //必填
                .keyword(editContext));    // 关键字

    }

    /**
     * Unlike the Editable overload, this text is not trimmed, so a string of spaces passes the
     * empty check and is sent.
     */
    private void poiSearch(String editContext) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        if (TextUtils.isEmpty(editContext))
            return;
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city) //必填
                .keyword(editContext));    // 关键字

    }


    /**
     * Rows read mOnClickListener when they are tapped, so a listener set after the rows are shown
     * still applies to them.
     */
    public void setOnClickListener(EditChangedListener.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Shows the name and address of each PoiInfo, and sends the tapped item to mOnClickListener
     * when one is set; with no listener, taps are ignored.
     */
    private class MAdapter extends CommonAdapter<PoiInfo> {
        public MAdapter(Context context, int layoutId, List<PoiInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final PoiInfo item, int position) {
            viewHolder.setText(R.id.tv_item, item.name)
                    .setText(R.id.tv_detail_item, item.address);
            viewHolder.setOnClickListener(R.id.ll_item_pw, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null)
                        mOnClickListener.listener(item);

                }
            });
        }
    }

    /**
     * As a non-static inner class, an instance needs an enclosing EditChangedListener, for example
     * outer.new OnClickListener() { ... }.
     */
    public abstract class OnClickListener {
        public abstract void listener(PoiInfo item);
    }

}

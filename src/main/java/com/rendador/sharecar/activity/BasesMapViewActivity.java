/*
 * Base for map screens that show a Baidu map, follow the device location and plan a driving route
 * between the start and end addresses held in mTextOrderBean. onCreate sets the subclass layout,
 * takes its MapView, creates the route search and binds LocationService. Once bound, every fix
 * reaches myListener, which centres the map on the first fix, moves the location dot and, while
 * isAuto holds, updates city and the start address. showPopWind opens an address search whose
 * picks go to getPoiInfo and then trigger searchDrivingRoute. The route result is drawn as a line
 * with start and end markers.
 */
package com.rendador.sharecar.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.lljjcoder.style.citylist.CityListSelectActivity;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.TextOrderBean;
import com.rendador.sharecar.listener.EditGEOListener;
import com.rendador.sharecar.listener.OnGetDrivingRouteResultListener;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasesMapViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared with subclasses; searchDrivingRoute reads its start and end addresses and needs both
     * to carry a location before it searches.
     */
    protected TextOrderBean mTextOrderBean = new TextOrderBean();

    /**
     * Decides what the address popup shows: a non-empty city shows the search list, otherwise only
     * the prompt to pick a city. It is set from fixes while isAuto holds, from a passed start, or
     * from the city list.
     */
    protected String city;
    private int i = 0;
    /**
     * Becomes true on the first fix, so only that fix recentres the map and saves its coordinates;
     * later fixes move the dot without pulling the view away from where the user panned.
     */
    private boolean isLocation;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private LocationService locationService;
    private UiSettings mUiSettings;
    private TextView tvCity;
    private PopupWindow mPopWnd;
    private EditText mEtSearchPW;
    private TextView mTvCancelPW;
    private TextView mTvLocation;
    private ListView mLvAddressPW;
    private EditGEOListener mEditGEOListener;
    /**
     * Latest fix, null until the first one arrives; the popup uses it to search around the device
     * when its city equals the chosen city.
     */
    private BDLocation location;
    private String districtHis = "";
    private RoutePlanSearch mSearch;
    /**
     * Current route line, removed before a new one is drawn so that only one route is on the map.
     */
    private Polyline mPolyline;
    /**
     * Stays true while GPS fixes may set the city and the start address. It is cleared once the
     * user picks an address or a city, or a picked start is passed in, after which fixes only move
     * the location dot.
     */
    private boolean isAuto = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        SBUtils.setImmersion(getWindow());

        initView();
        // initView runs first so subclasses can find their views; getBaiduMap must then return the
        // MapView of the layout just set, as map setup uses it straight away.
        mapView = getBaiduMap();
        mBaiduMap = mapView.getMap();
        mSearch = RoutePlanSearch.newInstance();
        // The route listener is registered before any searchDrivingRoute call can issue a search.
        mSearch.setOnGetRoutePlanResultListener(mOnGetDrivingRouteResultListener);
        initMapView();

        // Location updates begin only in onServiceConnected, so locationService stays null until
        // the binding completes, which onResume, onPause and onDestroy check for.
        bindService(new Intent(this, LocationService.class), mServiceConnection, BIND_AUTO_CREATE);
        Intent intent = getIntent();
        // This replaces the default bean with the one passed in. If the extra is absent the default
        // bean stays, so location fixes can still fill its start.
        TextOrderBean passed = intent.getParcelableExtra(MainActivity.TAG);
        if (passed != null) mTextOrderBean = passed;
        // A start picked before this screen carries its city; it is kept, and searches run in
        // that city.
        if (mTextOrderBean != null && mTextOrderBean.startAddress != null && mTextOrderBean.startAddress.city != null) {
            isAuto = false;
            city = mTextOrderBean.startAddress.city;
        }

    }

    public

    abstract MapView getBaiduMap();

    public abstract void initView();

    public abstract int getLayoutResource();

    /*子类重写以接收选中的地址*/
    public void getPoiInfo(PoiInfo info) {

    }

    /**
     * The title becomes the hint of the search field, and the view is the anchor the popup is
     * shown against at the bottom.
     */
    public void showPopWind(String title, View view) {
        popupWind(title, view);
    }


    @Override
    public void onClick(View v) {
        // The activity listens to the cancel text and the two city views of the popup. Both city
        // views open the city list with request code 50, which onActivityResult matches, and close
        // the popup so its next opening picks up the new city.
        switch (v.getId()) {
            case R.id.tv_cancel_pw:
                if (mPopWnd == null) return;
                mPopWnd.dismiss();
                break;
            case R.id.tv_city:
            case R.id.tv_location:
                /*跳转到搜索选择城市的页面*/
                Intent intent = new Intent(this, CityListSelectActivity.class);
                startActivityForResult(intent, 50);
                mPopWnd.dismiss();
                break;
        }

    }

    /**
     * 初始化地图
     */
    private void initMapView() {

        // The location dot uses normal mode with the direction arrow disabled and no custom
        // marker, and both accuracy circle colours are 0, which is fully transparent.
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.location_or);
        int accuracyCircleFillColor = 0;
        int accuracyCircleStrokeColor = 0;
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, false,
                null, accuracyCircleFillColor, accuracyCircleStrokeColor));
        mapView.showZoomControls(false);
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setScrollGesturesEnabled(true);//移动
        mUiSettings.setZoomGesturesEnabled(true);//缩放
        mUiSettings.setRotateGesturesEnabled(false);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        mapView.showScaleControl(false);
        // The map opens at the coordinates saved from the first fix of an earlier visit, read back
        // under the same keys myListener writes, or at the built-in defaults when nothing has been
        // saved.
        float latitude = SpUtils.getFloat(this, "经度", 29.80665f);
        float longitude = SpUtils.getFloat(this, "纬度", 121.60698f);
        //地图可视区域 设置经纬度放大到合适的点 / 设置地图中点
        setMapCenter(latitude, longitude, 18);

    }

    /**
     * x is the latitude, y the longitude and z the zoom level, applied together as one status
     * update.
     */
    protected void setMapCenter(float x, float y, int z) {
        LatLng center = new LatLng(x, y);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(center)
                .zoom(z)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }


    /**
     * 创建修改地址popwindows
     */
    private void popupWind(String title, View view) {
        // The popup and its views are built on the first call and reused afterwards. Focusable
        // lets the search field take input, and a background drawable together with
        // outside-touchable lets a touch outside close it.
        if (mPopWnd == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pw_home, null);
            tvCity = contentView.findViewById(R.id.tv_city);
            mTvLocation = contentView.findViewById(R.id.tv_location);
            mEtSearchPW = contentView.findViewById(R.id.et_search_pw);
            mTvCancelPW = contentView.findViewById(R.id.tv_cancel_pw);
            mLvAddressPW = contentView.findViewById(R.id.lv_lv_address);

            mTvCancelPW.setOnClickListener(this);
            mPopWnd = new PopupWindow(this);
            mPopWnd.setContentView(contentView);
            mPopWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWnd.setAnimationStyle(R.style.PopupAnimation);
            mPopWnd.setBackgroundDrawable(new ColorDrawable(0));
            mPopWnd.setFocusable(true);
            mPopWnd.setOutsideTouchable(true);
            mPopWnd.setTouchable(true);
            mTvLocation.setOnClickListener(this);
            tvCity.setOnClickListener(this);

        }


        // When a city is known, the search list is shown and the search listener is built from the
        // last fix when the fix lies in that city, or else from the city name. Without a city, only
        // the prompt to choose one is shown.
        // The listener of an earlier opening is removed, so each keystroke searches once.
        if (mEditGEOListener != null) mEtSearchPW.removeTextChangedListener(mEditGEOListener);
        if (!TextUtils.isEmpty(city)) {
            /*如果有城市*/
            mTvLocation.setVisibility(View.INVISIBLE);
            mLvAddressPW.setVisibility(View.VISIBLE);
            tvCity.setText(city);
            if (location != null && city.equals(location.getCity())) {
                mEditGEOListener = new EditGEOListener(this, mLvAddressPW, location);
            } else {
                mEditGEOListener = new EditGEOListener(this, mLvAddressPW, city);
            }
        } else {
            mTvLocation.setVisibility(View.VISIBLE);
            mLvAddressPW.setVisibility(View.INVISIBLE);
        }


        // On a first opening without a city the listener is still null, so no search is wired and
        // only the prompt to pick a city works.
        if (mEditGEOListener != null) {
            mEtSearchPW.addTextChangedListener(mEditGEOListener);
            /*给物理地址搜索添加监听器*/
            mEditGEOListener.setOnClickListener(mEditGEOListener.new OnClickListener() {
                @Override
                public void listener(PoiInfo poiInfo) {
                    if (poiInfo != null) {
                        getPoiInfo(poiInfo);
                        isAuto = false;
                    }
                    mPopWnd.dismiss();

                    //启动线路
                    searchDrivingRoute();
                }
            });
        }


        // The text is cleared after the listener is attached, so the watcher also receives the
        // empty text.
        mEtSearchPW.setText("");
        mEtSearchPW.setHint(title);
        mPopWnd.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Hook called from myListener on each automatic fix that has a street, before the start
     * address is replaced.
     */
    protected void initLocation(BDLocation location) {

    }

    /**
     * 添加标注图标
     */
    private Overlay addIcon(LatLng point, BitmapDescriptor descriptor) {

        OverlayOptions option = new MarkerOptions().position(point).icon(descriptor);
        return mBaiduMap.addOverlay(option);
    }

    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override

        public void onReceiveLocation(BDLocation bdLocation) {
            // Runs once: the first fix sets zoom 18, saves its coordinates for the next start and
            // centres the map on them.
            if (!isLocation) {
                isLocation = true;
                float latitude = (float) bdLocation.getLatitude();
                float longitude = (float) bdLocation.getLongitude();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));

                SpUtils.putFloat(BasesMapViewActivity.this, "经度", latitude);
                SpUtils.putFloat(BasesMapViewActivity.this, "纬度", longitude);
                //地图可视区域 设置经纬度放大到合适的点 / 设置地图中点
                setMapCenter(latitude, longitude, 18);
            }
            // Every fix, first or not, replaces location and moves the dot, with accuracy from the
            // fix radius and a fixed direction of 100.
            location = bdLocation;
            MyLocationData locData = new MyLocationData.Builder()
                    //此处设置开发者获取到的方向信息，顺时针0-360
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            String addrStr = location.getAddrStr();//获取地址
            String country = location.getCountry();//获取国家
            String province = location.getProvince();//获取省份
            String district = location.getDistrict();//获取区县
            String street = location.getStreet();//获取街道信息
            String locationDescribe = location.getLocationDescribe();//获取地址
            // While isAuto holds, city follows every fix, including fixes that have no street.
            if (isAuto) {
                city = location.getCity();//获取城市
            }
            //当定位自动调用的时候记录城市
            //只有定位成功的时候


            if (!TextUtils.isEmpty(street) && isAuto) {

                // Reached only while isAuto holds and the fix has a street, so a pick made by the
                // user is never overwritten by later fixes.
                districtHis = district;

                /*交给子类处理定位结果*/
                initLocation(location);
                float latitude = (float) bdLocation.getLatitude();
                float longitude = (float) bdLocation.getLongitude();
                // The start point lies 0.0001 degrees of latitude north of the fix, for example
                // 29.80665 becomes 29.80675, about 11 m; its name and address are taken from the
                // fix.
                LatLng llText = new LatLng(latitude + 0.0001, longitude);
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.location = llText;
                poiInfo.city = location.getCity();
                poiInfo.name = locationDescribe;
                poiInfo.address = location.getAddrStr();
                mTextOrderBean.startAddress = poiInfo;
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is registered before start so the first fix is not missed.
            LocationService.MBinder mbinder = (LocationService.MBinder) service;
            locationService = mbinder.getInstance();
            locationService.registerLocationServerListener(myListener);
            locationService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Start and end markers of the current route, cleared together with the line before the next
     * route is drawn.
     */
    private List<Overlay> mOverlays = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Restarts the updates stopped in onPause; before the service connects, onServiceConnected
        // starts them instead.
        if (locationService != null) {
            locationService.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationService != null) {
            locationService.stop();
        }
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroys the route search so no further results arrive, unregisters the listener if the
        // service connected, and unbinds the service.
        super.onDestroy();
        mapView.onDestroy();
        mSearch.destroy();
        if (locationService != null)
            locationService.unRegisterLocationServerListener(myListener);
        unbindService(mServiceConnection);
    }


    private OnGetDrivingRouteResultListener mOnGetDrivingRouteResultListener = new OnGetDrivingRouteResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // The old route is cleared before the result is checked, so an empty result leaves the
            // map with no route rather than a stale one.
            if (mPolyline != null)
                mPolyline.remove();
            if (mOverlays != null && mOverlays.size() > 0) {
                for (Overlay o : mOverlays) {
                    o.remove();
                }
                mOverlays.clear();
            }

            List<LatLng> points = new ArrayList<>();
            List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();
            if (routeLines == null || routeLines.size() < 1) return;
            // Only the first route line is used; the waypoints of all its steps are joined in
            // order, so steps of 3 and 4 points give 7 points, with the start marker at index 0
            // and the end marker at index 6.
            DrivingRouteLine drivingRouteLine = routeLines.get(0);
            List<DrivingRouteLine.DrivingStep> allStep = drivingRouteLine.getAllStep();
            if (allStep == null) {
                return;
            }
            for (DrivingRouteLine.DrivingStep drivingStep : allStep) {
                points.addAll(drivingStep.getWayPoints());
            }

            BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.map_star);
            BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.map_end);

            Overlay startMarker = addIcon(points.get(0), startIcon);
            Overlay endMarker = addIcon(points.get(points.size() - 1), endIcon);

            mOverlays.add(startMarker);
            mOverlays.add(endMarker);


            // The line is 10 pixels wide, and its colour has alpha 0xAA, that is 170 of 255, so it
            // is partly see-through.
            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF7840).points(points);
            //添加路线（用于显示路线）
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
    };

    private void searchDrivingRoute() {

        // Returns without a search until both ends exist with locations; the result arrives in
        // mOnGetDrivingRouteResultListener.
        if (mTextOrderBean == null) return;
        if (mTextOrderBean.startAddress == null) return;
        if (mTextOrderBean.endAddress == null) return;
        if (mTextOrderBean.startAddress.location != null && mTextOrderBean.endAddress.location != null) {

            PlanNode stNode = PlanNode.withLocation(mTextOrderBean.startAddress.location);
            PlanNode enNode = PlanNode.withLocation(mTextOrderBean.endAddress.location);
            mSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(stNode)
                    .to(enNode));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50 matches the request code used in onClick. A cancelled pick or missing city info
        // leaves city and isAuto unchanged, while a successful pick clears isAuto so that later
        // fixes keep the chosen city.
        if (requestCode == 50 && resultCode == RESULT_OK) {

            if (data == null) return;

            CityInfoBean cityInfoBean = data.getExtras().getParcelable("cityinfo");
            if (cityInfoBean == null) return;
            isAuto = false;

            city = cityInfoBean.getName();
            setCity(city);
        }
    }

    /**
     * Hook for subclasses, called after the chosen city has already been stored in the city field.
     */
    protected void setCity(String city) {

    }

}

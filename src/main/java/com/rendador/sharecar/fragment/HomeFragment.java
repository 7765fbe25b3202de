/*
 * Runs the home screen of a ride-sharing passenger app: a map centered on the user's position, a
 * server-fed banner, and fields for choosing a start and end address. Location fixes arrive from a
 * bound LocationService through myListener. On the first fix after each resume, it recenters the
 * map and saves the coordinates; on every fix it updates the location layer and, until the user
 * picks a start by hand, fills the start address. Tapping an address field opens a full-screen
 * popup, built once, whose EditGEOListener searches places near the last fix or inside the chosen
 * city. Each pick writes into the shared mTextOrderBean and requests a driving route, whose
 * asynchronous result redraws the route line and end markers. The order buttons then pass
 * mTextOrderBean to the next activity.
 */
package com.rendador.sharecar.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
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
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.youth.banner.Banner;
import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.ExpressDeliveryActivity;
import com.rendador.sharecar.activity.passenger.SendOrderActivity;
import com.rendador.sharecar.bean.BannerBean;
import com.rendador.sharecar.bean.TextOrderBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.dao.GlideImageLoader;
import com.rendador.sharecar.listener.EditChangedListener;
import com.rendador.sharecar.listener.EditGEOListener;
import com.rendador.sharecar.listener.OnGetDrivingRouteResultListener;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.ToastUtil;
import com.rendador.sharecar.utils.TokenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and for the popup's cancel and city-select views,
 * and tells them apart by view id in onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Banner image URLs, rebuilt as a new list on each successful banner response.
     */
    private List<String> data;
    private Banner banner;
    private View view;
    private TextView tvStarting;
    private TextView tvEnding;
    /**
     * Order draft shared by the fix listener, popup picks, route search and the order buttons; it
     * is never replaced, only its start and end fields are set.
     */
    private TextOrderBean mTextOrderBean = new TextOrderBean();
    private Button btnGo;
    private Button btnExpress;
    /**
     * Created on the first popupWind call and reused for both start and end picks, so the popup's
     * child views below stay null until then.
     */
    private PopupWindow popWnd;
    private TextView tvCity;
    private EditText etSearchPW;
    private TextView tvCancelPW;
    private ListView lvAddressPW;
    /**
     * Replaced on each popup opening that has a city; the previous one is detached from the search
     * box before a new one is attached.
     */
    private EditGEOListener mEditGEOListener;
    private EditChangedListener editChangedListener;
    // 定位相关
    private LocationClient mLocationClient;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private TextView mTv_location;
    /**
     * City that scopes place search; filled from fixes until a city is chosen in the city list,
     * after which only that choice changes it.
     */
    private String city;
    private Button btnCallTaxiHome;
    private LocationService locationService;
    /**
     * Together with longitude, the raw fix that last set the start address automatically.
     */
    private double latitude;
    private double longitude;
    private int i = 0;
    private String street;
    /**
     * District of the last fix that set the start address.
     */
    private String districtHis = "";
    private ImageView iv_location;
    private String locationDescribe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view must be assigned before initView, which looks up every child through it.
        view = inflater.inflate(R.layout.fragment_home, null);
        // initView runs first because getBanner, reached through initData, fills the banner view
        // found there.
        initView();
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new Intent for each click; only the order and express cases use it.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.tv_starting_home:
                popupWind("您想从哪儿出发?", true);
                break;
            case R.id.tv_ending_home:
                popupWind("您想去哪儿?", false);
                break;
            case R.id.tv_cancel_pw:
                popWnd.dismiss();
                break;
            case R.id.tv_location:
                //打开城市选择activity
                // Request code 50 must match the case handled in onActivityResult.
                startActivityForResult(new Intent(getActivity(), CityListSelectActivity.class), 50);
                popWnd.dismiss();
                break;
            // Both buttons open the same order screen with the current draft; a start or end that
            // was never set is still null in it.
            case R.id.btn_call_taxi_home:
            case R.id.btn_go_home:
                it.removeExtra(MainActivity.TAG);
                it.setClass(getContext(), SendOrderActivity.class);
                it.putExtra(MainActivity.TAG, mTextOrderBean);
                startActivity(it);
                break;
            // Express delivery receives the same draft object as an ordinary order.
            case R.id.btn_express_home:
                it.removeExtra(MainActivity.TAG);
                it.setClass(getContext(), ExpressDeliveryActivity.class);
                it.putExtra(MainActivity.TAG, mTextOrderBean);
                startActivity(it);
                break;
            case R.id.iv_location:
                // Recenters on the stored coordinates at zoom 18, not on a fresh fix.
                initMapLocation(18);
                break;
            default:
                break;
        }
    }

    private void initData() {
        getBanner();
        // The route listener is registered once, here; every drivingSearch started by
        // searchDrivingRoute answers through mOnGetDrivingRouteResultListener, and onDestroy
        // releases mSearch.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(mOnGetDrivingRouteResultListener);
    }

    private void initView() {
        //绑定位置服务
        getActivity().bindService(new Intent(getActivity(), LocationService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        mMapView = view.findViewById(R.id.mv_home);
        mBaiduMap = mMapView.getMap();

        banner = view.findViewById(R.id.banner_home);
        tvStarting = view.findViewById(R.id.tv_starting_home);
        tvEnding = view.findViewById(R.id.tv_ending_home);
        btnGo = view.findViewById(R.id.btn_go_home);

        btnExpress = view.findViewById(R.id.btn_express_home);
        btnCallTaxiHome = view.findViewById(R.id.btn_call_taxi_home);
        iv_location = view.findViewById(R.id.iv_location);
        //输入框的监听
        tvStarting.setOnClickListener(this);
        tvEnding.setOnClickListener(this);
        btnGo.setOnClickListener(this);
        btnCallTaxiHome.setOnClickListener(this);
        btnExpress.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        // Runs last because it needs mBaiduMap, which is fetched above.
        initMapView();
    }

    private void initMapView() {
// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptorFactory.fromResource(R.mipmap.map_star);
        int accuracyCircleFillColor = 0;
        int accuracyCircleStrokeColor = 0;
// 显示定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // false turns off direction display and null leaves the marker icon to the SDK, with both
        // accuracy circle colors set to 0.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, false,
                null, accuracyCircleFillColor, accuracyCircleStrokeColor));
        // 隐藏缩放控件
        mMapView.showZoomControls(false);//设置隐藏和显示地图的缩放控件
        // 获取地图UI管理控制器
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);//取消旋转手势
        mMapView.showScaleControl(false);//隐藏百度比例尺
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(8));//地图缩放到县级
        // Centers on stored or preset coordinates before any fix; the first fix after a resume
        // later moves the map to zoom 18.
        initMapLocation(8);
    }

    private void initMapLocation(int zoom) {
        //如果所有地址都获取不到,地图默认在预设坐标
        float latitude = SpUtils.getFloat(getContext(), "经度", 29.80665f);
        float longitude = SpUtils.getFloat(getContext(), "纬度", 121.60698f);
        setMapCenter(latitude, longitude, zoom);
    }

    /**
     * 定位监听
     */
    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // isLocation is false at creation and reset in onResume, so only the first fix after
            // each resume saves coordinates and recenters; later fixes only move the location dot.
            if (!isLocation) {
                isLocation = true;
                float latitude = (float) bdLocation.getLatitude();
                float longitude = (float) bdLocation.getLongitude();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                SpUtils.putFloat(getContext(), "经度", latitude);
                SpUtils.putFloat(getContext(), "纬度", longitude);
                setMapCenter(latitude, longitude, 18);
            }
            // Kept so popupWind can check whether the last fix lies in the city currently shown.
            location = bdLocation;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // A city picked in the city list is kept; fixes fill it only until then.
            if (!isCityPicked) {
                city = location.getCity();
            }
            String district = location.getDistrict();
            street = location.getStreet();
            locationDescribe = location.getLocationDescribe();
            // The start follows fixes only while isAuto holds, and a fix with an empty street
            // leaves it as it was; a manual start pick clears isAuto, and nothing sets it again.
            if (!TextUtils.isEmpty(street) && isAuto) {
                districtHis = district;
                tvStarting.setText(locationDescribe);
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                // The start point is the fix shifted by 0.0001 in latitude; a fix at 30.0000 gives
                // 30.0001.
                LatLng llText = new LatLng(latitude + 0.0001, longitude);
                PoiInfo info = new PoiInfo();
                info.location = llText;
                info.name = locationDescribe;
                info.address = location.getAddrStr();
                // A new PoiInfo replaces the start on each qualifying fix, but no route search
                // follows; only popup picks request routes.
                mTextOrderBean.startAddress = info;
            }
        }
    };
    /**
     * Whether the first fix since the last resume has been handled.
     */
    private boolean isLocation;
    /**
     * True until the user picks a start in the popup.
     */
    private boolean isAuto = true;
    /**
     * Set once a city comes back from the city list, after which fixes stop overwriting city.
     */
    private boolean isCityPicked = false;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's own MBinder, which hands back the service instance for
            // direct calls.
            LocationService.MBinder binder = (LocationService.MBinder) service;
            locationService = binder.getInstance();
            // The listener is attached before start so it is in place for the first fix.
            locationService.registerLocationServerListener(myListener);
            locationService.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 把图层添加到地在上方法
     */
    private List<Overlay> addIcon(List<LatLng> list, BitmapDescriptor bdA) {
        // One marker per point, all with the same icon, added in a single call; the returned
        // overlays let a caller remove them later.
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng latLng : list) {
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bdA);
            options.add(option);
        }
        return mBaiduMap.addOverlays(options);
    }

    private Overlay addIcon(LatLng latLng, BitmapDescriptor bdA) {
        // 将添加到地图上
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bdA);
        // The route listener stores the returned overlay in mOverlays so the next result can
        // remove it.
        return mBaiduMap.addOverlay(option);
    }

    @Override
    public void onResume() {
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        super.onResume();
        // Reset so the next fix recenters the map and saves its coordinates.
        isLocation = false;
        mMapView.onResume();
        // Null until the service connection has delivered the service.
        if (locationService != null)
            locationService.start();
    }

    @Override
    public void onPause() {
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        super.onPause();
        // Stopped here and restarted in onResume, so the service is not running while the fragment
        // is paused.
        if (locationService != null)
            locationService.stop();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        super.onDestroy();
        mMapView.onDestroy();
        //停止定位
        if (locationService != null) {
            locationService.unRegisterLocationServerListener(myListener);
            getActivity().unbindService(mServiceConnection);
        }
        // Releases the search created in initData.
        mSearch.destroy();
    }

    private void popupWind(String hint, final Boolean isStarting) {
        // The first call builds the popup and its listeners; later calls reuse the same views and
        // only redo the search setup below.
        if (popWnd == null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pw_home, null);

            tvCity = inflate.findViewById(R.id.tv_city);
            etSearchPW = inflate.findViewById(R.id.et_search_pw);
            tvCancelPW = inflate.findViewById(R.id.tv_cancel_pw);
            lvAddressPW = inflate.findViewById(R.id.lv_lv_address);
            mTv_location = inflate.findViewById(R.id.tv_location);
            tvCancelPW.setOnClickListener(this);

            popWnd = new PopupWindow(getActivity());
            popWnd.setContentView(inflate);
            popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽高
            popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popWnd.setAnimationStyle(R.style.PopupAnimation); // 设置动画
            popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置空白
            popWnd.setFocusable(true); // 使PopupWindow在显示的同时，背景其他控件不可以响应
            popWnd.setOutsideTouchable(true); // 设置点击是否dismiss，其他不粗心控件
            popWnd.setTouchable(true);
            mTv_location.setOnClickListener(this);
        }
        // The watcher of an earlier opening is removed, so each keystroke searches once.
        etSearchPW.removeTextChangedListener(mEditGEOListener);
        // With a city known, the place list is shown; without one, only the city-select entry
        // shows and no new watcher is built.
        if (!TextUtils.isEmpty(city)) {
            //隐藏重新定位按钮,显示lvAddress
            mTv_location.setVisibility(View.INVISIBLE);
            lvAddressPW.setVisibility(View.VISIBLE);
            tvCity.setText(city);
            // The fix is used only when its city equals the one shown; with city A picked while
            // the last fix lies in B, search goes by the name A.
            if (location != null && city.equals(location.getCity())) {
                // Search prefers the last fix when it lies in the city shown, and otherwise goes
                // by the city name.
                mEditGEOListener = new EditGEOListener(getContext(), lvAddressPW, location);
            } else {
                mEditGEOListener = new EditGEOListener(getContext(), lvAddressPW, city);
            }
        } else {
            mTv_location.setVisibility(View.VISIBLE);
            lvAddressPW.setVisibility(View.INVISIBLE);
        }

        // Still null if no opening so far has had a city.
        if (mEditGEOListener != null) {
            //输入框输入内容时候触发监听搜搜该城市的地点
            etSearchPW.addTextChangedListener(mEditGEOListener);
            // A fresh callback each opening captures this opening's isStarting, so a pick goes to
            // the field that opened the popup.
            mEditGEOListener.setOnClickListener(mEditGEOListener.new OnClickListener() {
                @Override
                public void listener(PoiInfo poiInfo) {
                    //isStarting判断设置起始地点,还是结束地点
                    if (isStarting) {
                        tvStarting.setText(poiInfo.name);
                        mTextOrderBean.startAddress = poiInfo;
                        // From here on, fixes no longer overwrite the start address.
                        isAuto = false;
                    } else {
                        tvEnding.setText(poiInfo.name);
                        mTextOrderBean.endAddress = poiInfo;
                        // The end text turns black after the first end pick.
                        tvEnding.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                    popWnd.dismiss();
                    // A route is requested after every pick. searchDrivingRoute returns early until
                    // both ends have coordinates.
                    searchDrivingRoute();
                }
            });
        }
        // Cleared after the new watcher is attached, so that watcher is notified of this change
        // too.
        etSearchPW.setText("");
        //根据引用的按钮设置pw的hint提示的具体值
        etSearchPW.setHint(hint);
        // Shown anchored to the fragment's root view at the bottom, sized to fill the screen.
        popWnd.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private RoutePlanSearch mSearch;
    private BDLocation location;

    /**
     * Each guard returns silently, so a route is requested only when both ends exist and have
     * coordinates; picking only an end still succeeds if a fix has already set the start.
     */
    private void searchDrivingRoute() {
        if (mTextOrderBean == null) {
            return;
        }
        if (mTextOrderBean.startAddress == null) {
            return;
        }
        if (mTextOrderBean.endAddress == null) {
            return;
        }
        if (mTextOrderBean.startAddress.location == null || mTextOrderBean.endAddress.location == null) {
            return;
        }
        PlanNode stNode = PlanNode.withLocation(mTextOrderBean.startAddress.location);
        PlanNode enNode = PlanNode.withLocation(mTextOrderBean.endAddress.location);
        // The request is asynchronous; the route is drawn later in
        // mOnGetDrivingRouteResultListener.
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode)
                .to(enNode));
    }

    /**
     * The route line and its two markers from the last result, kept so the next result can remove
     * them.
     */
    private Polyline mPolyline;
    private List<Overlay> mOverlays = new ArrayList<>();
    private OnGetDrivingRouteResultListener mOnGetDrivingRouteResultListener = new OnGetDrivingRouteResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // The old drawing is removed before the new result is checked, so a result without
            // usable routes leaves no route on the map.
            if (mPolyline != null) {
                mPolyline.remove();
            }
            if (mOverlays != null && mOverlays.size() > 0) {
                for (Overlay overlay : mOverlays) {
                    overlay.remove();
                }
                mOverlays.clear();
            }

            List<LatLng> points = new ArrayList<LatLng>();
            List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();
            if (routeLines == null || routeLines.size() < 1) {
                return;
            }
            // Only the first route line is drawn.
            DrivingRouteLine drivingRouteLine = routeLines.get(0);
            List<DrivingRouteLine.DrivingStep> allStep = drivingRouteLine.getAllStep();
            //过滤检测
            if (allStep == null || allStep.size() >= 1000) {
                return;
            }
            // Way points are joined in step order; steps of 4, 5 and 6 points give 15, with the
            // start marker at index 0 and the end marker at index 14.
            for (DrivingRouteLine.DrivingStep drivingStep : allStep) {
                List<LatLng> wayPoints = drivingStep.getWayPoints();
                points.addAll(wayPoints);
            }
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_star);
            BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.mipmap.map_end);
            Overlay overlay = addIcon(points.get(0), bitmapDescriptor);
            Overlay overlay1 = addIcon(points.get(points.size() - 1), bitmapDescriptor2);
            mOverlays.add(overlay);
            mOverlays.add(overlay1);
            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(0xAAFF7840).points(points);
            // The line is kept so the next result can remove it.
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
    };

    /**
     * 把地图的中心点设为指定坐标
     */
    private void setMapCenter(float latitude, float longitude, int zoom) {
        //以指定坐标为地图中心点
        LatLng cenpt = new LatLng(latitude, longitude);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(zoom).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }
    /**
     * 监听城市选择页面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50 is the request code used for the city list in onClick.
        switch (requestCode) {
            case 50:
                // Only RESULT_OK is handled. The chosen name replaces city, later fixes leave it,
                // and it is shown the next time the popup opens.
                if (resultCode == Activity.RESULT_OK) {
                    // A missing intent or bean leaves city and isCityPicked unchanged.
                    if (null == data) {
                        return;
                    }
                    // The picker returns its choice as a parcelable under the key "cityinfo".
                    CityInfoBean cityInfoBean = data.getExtras().getParcelable("cityinfo");
                    if (cityInfoBean == null) {
                        return;
                    }
                    city = cityInfoBean.getName();
                    isCityPicked = true;
                }
                break;
            default:
                break;
        }

    }

    //请求banner数据
    public void getBanner() {
        // The four token fields go to the banner request as separate parameters.
        Token token = TokenUtil.getToken(getContext());
        RetrofitHelper.getIdeaServer().bannerData(token.token, token.token_self, token.token_createtime, token.loginToken)
                .compose(MFNetworkScheduler.INSTANCE.<BannerBean>compose())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MFBaseReponse<BannerBean>(getContext()) {
                    @Override
                    public void success(final BannerBean bannerBean) {
                        // A code other than 200 shows the server's msg and leaves the banner as it
                        // was.
                        if (bannerBean.code != 200) {
                            ToastUtil.showToast(getContext(), "首页数据获取出错" + bannerBean.msg);
                            return;
                        }
                        data = new ArrayList<>();
                        List<BannerBean.DataBean> datas = bannerBean.data;
                        for (BannerBean.DataBean innerBean : datas) {
                            // Each picture path from the server is appended to a fixed host prefix
                            // to form the full image URL.
                            data.add("http://api.example" + innerBean.banner_pic);
                        }
                        // Images and loader are set before start, which begins displaying them.
                        banner.setImages(data).setImageLoader(new GlideImageLoader()).start();
                    }

                    @Override
                    public void failure(int code, Reader e) {
                        // A connection failure only shows a toast; the banner keeps whatever it
                        // had.
                        ToastUtil.showToast(getContext(), "服务器连接失败");
                    }
                });
    }

}

/*
 * Shows a Baidu map that follows the device's position. A LocationClient configured by optionMap
 * delivers fixes to myListener, which toasts the coordinates and feeds them to the map's location
 * layer. onCreate registers the listener and options before starting the client, and looks up the
 * map afterwards. The activity also binds LocationService with an empty connection that onDestroy
 * unbinds, and the MapView receives the activity's resume, pause and destroy calls.
 */
package com.rendador.sharecar.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.rendador.sharecar.R;
import com.rendador.sharecar.servce.LocationService;
import com.rendador.sharecar.utils.ToastUtil;

public class TestActivity extends AppCompatActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    private ServiceConnection mConnection;
    /**
     * Runs for every fix the client reports, repeating at the 1000 ms scan span set in optionMap,
     * so a toast appears for each fix. The accuracy circle uses the fix radius, while the heading
     * is fixed at 100.
     */
    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            float radius = bdLocation.getRadius();
            String coorType = bdLocation.getCoorType();
            int locType = bdLocation.getLocType();
            ToastUtil.showToast(TestActivity.this, latitude + ":" + longitude + "类型：" + coorType + locType);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
//            设置定位数据
            mBaiduMap.setMyLocationData(locData);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The listener is registered and setLocOption is applied inside optionMap before start, so
        // the client starts with both already in place.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        optionMap();
        mLocationClient.start();
        mMapView = findViewById(R.id.mv_home);
        // myListener writes to mBaiduMap, which is assigned only here, after the client has been
        // started.
        mBaiduMap = mMapView.getMap();
//        设置定位图层配置信息
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The NORMAL value is overwritten at once, so the location layer runs in FOLLOWING mode,
        // which moves the map along with each fix.
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_or);
        int accuracyCircleFillColor = 0xaaffff88;
        int accuracyCircleStrokeColor = 0;
        // The layer is enabled and then configured with the FOLLOWING mode and the given
        // accuracy-circle fill and stroke colours.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null, accuracyCircleFillColor, accuracyCircleStrokeColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client that onCreate started, and releases the map and the binding.
        mLocationClient.stop();
        mMapView.onDestroy();
        unbindService(mConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's lifecycle calls; onResume and onPause are
        // forwarded here, and onDestroy is forwarded above.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    //    定位设置项
    private void optionMap() {

        // All options are built on one object and applied only at the final setLocOption call, so
        // any new option must be set before that call to take effect.
        LocationClientOption option = new LocationClientOption();
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The connection is stored in mConnection as it is created because onDestroy passes that
        // same object to unbindService. BIND_AUTO_CREATE creates LocationService if it is not
        // running, and both callbacks are empty.
        bindService(new Intent(this, LocationService.class), mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
        // Requesting the address makes each fix carry address details in addition to its
        // coordinates.
        option.setIsNeedAddress(true);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //可选，设置是否开启可以模拟位置过滤，默认关闭
        option.setEnableSimulateGps(false);
        // The WiFi cache timeout above works out to 5 * 60 * 1000 = 300000 ms, which is five
        // minutes; the bd09ll coordinate type matches the Baidu map that myListener feeds.
        mLocationClient.setLocOption(option);
    }
}

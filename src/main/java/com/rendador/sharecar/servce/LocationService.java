package com.rendador.sharecar.servce;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Bound service around one Baidu LocationClient. Locating starts as soon as the service is
 * created. isRun records whether the client is started, so repeated start() or stop() calls do
 * nothing.
 */
public class LocationService extends Service {
    private LocationClient mLocationClient;
    private BDLocation location;
    private boolean isRun;
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new binder, but each one returns this same service instance.
        return new MBinder();
    }
    public class MBinder extends Binder{
        public LocationService getInstance(){
            return LocationService.this;
        }
    }
    /**
     * Null listeners are ignored. The client is only built in onCreate, so these calls work only
     * after the service exists.
     */
    public void registerLocationServerListener(BDAbstractLocationListener myListener){
        if(myListener!=null){
            mLocationClient.registerLocationListener( myListener );
        }
    }
    public void unRegisterLocationServerListener(BDAbstractLocationListener myListener){
        if(myListener!=null){
            mLocationClient.unRegisterLocationListener(myListener);
        }
    }
    public void start(){
        if(!isRun) {
            mLocationClient.start();
            isRun=true;
        }
    }
    public void stop(){
        if(isRun){
            mLocationClient.stop();
            isRun=false;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
        // Options are applied before the first start, so locating begins with a 1000 ms interval
        // and bd09ll coordinates.
        optionMap();
        mLocationClient.start();
        // Set together with the start above, so a later start() does not start the client a second
        // time.
        isRun=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }

    private void optionMap() {
        LocationClientOption option = new LocationClientOption();

        option.setIsNeedAddress(true);
        //可选，是否需要地址信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的地址信息，此处必须为true

        option.setIsNeedLocationDescribe(true);
        //可选，是否需要位置描述信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的位置信息，此处必须为true

        option.setIsNeedLocationPoiList(true);
        //可选，是否需要POI信息，默认为不需要，即参数为false
        //如果开发者需要获得周边POI信息，此处必须为true

        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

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

        //可选
        option.SetIgnoreCacheException(false);

        //可选，WiFi缓存的有效期，单位ms
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setWifiCacheTimeOut(5*60*1000);

        //可选，设置是否开启可以模拟GPS的仿真定位的选项，开启后，在GPS无效的环境下（比如模拟器），会有模拟的GPS返回，默认不开启
        option.setEnableSimulateGps(false);
        // The options take effect only once they are handed to the client.
        mLocationClient.setLocOption(option);
    }
}

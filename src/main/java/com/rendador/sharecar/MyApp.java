package com.rendador.sharecar;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.eltetor.deviceinfo.MFDeviceInfoManager;
import com.ixneria.networking.utils.MFNetworkingContextUtils;
import com.scwang.smartrefresh.header.WaveSwipeHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rendador.sharecar.utils.DisplayUtil;
import com.rendador.sharecar.utils.SpUtils;

public class MyApp extends MultiDexApplication {

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.tv1, android.R.color.white);//全局设置主题颜色
                layout.setEnableLoadMoreWhenContentNotFull(false);
                layout.setEnableLoadMore(true);
                layout.setEnableAutoLoadMore(false);
                layout.setDisableContentWhenRefresh(false);
                layout.setDisableContentWhenLoading(false);
                return new WaveSwipeHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        registerToWX();
        SDKInitializer.initialize(getApplicationContext());
        CityListLoader.getInstance().loadCityData(this);
        MFNetworkingContextUtils.INSTANCE.init(this);
        DisplayUtil.init(this);
        JPushInterface.init(this);
        String loginToken = SpUtils.getString(this, "loginToken");
        if (TextUtils.isEmpty(loginToken)) {
            String generateDeviceId = MFDeviceInfoManager.INSTANCE.generateDeviceId(this);
            SpUtils.putString(this, "loginToken", generateDeviceId);
        }
    }
    private void registerToWX() {
        //1.初始化微信api
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //2.注册
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}

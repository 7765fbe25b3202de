/*
 * A Baidu location listener whose callback body is empty, so every location it receives is
 * dropped.
 */
package com.rendador.sharecar.listener;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class LocationListener extends BDAbstractLocationListener {
    /**
     * 定位回调，暂不处理
     *
     * @param bdLocation - 百度定位类，封装了定位相关信息
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
    }
}

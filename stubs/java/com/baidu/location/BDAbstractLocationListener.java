// Stand-in for the Baidu location SDK in this project's Robolectric host.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

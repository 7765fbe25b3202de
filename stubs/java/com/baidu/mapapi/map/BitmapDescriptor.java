// Stand-in for the Baidu map SDK (map renderer) in this project's Robolectric host.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}

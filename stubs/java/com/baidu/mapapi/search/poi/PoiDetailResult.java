// Stand-in for the Baidu map SDK (search) in this project's Robolectric host.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}

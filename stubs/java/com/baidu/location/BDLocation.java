// Stand-in for the Baidu location SDK in this project's Robolectric host.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String coorType;
    private final int locType;
    private String addrStr, country, province, city, district, street, locationDescribe;

    BDLocation(Location fix, LocationClientOption option) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
        coorType = option.coorType;
        // Only GPS (61) or network (161) comes out here; Baidu's SDK also reports failure codes.
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        // Address fields come from the nearest local place list entry and stay null with none
        // within NEAR_METRES.
        List<PlaceList.Place> near = PlaceList.near(new LatLng(latitude, longitude), PlaceList.NEAR_METRES);
        if (near.isEmpty()) return;
        PlaceList.Place p = near.get(0);
        if (option.needAddress) {
            country = p.country;
            province = p.province;
            city = p.city;
            district = p.district;
            street = p.street();
            addrStr = country + province + city + district + p.address;
        }
        if (option.needLocationDescribe) {
            locationDescribe = "在" + p.name + "附近";
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}

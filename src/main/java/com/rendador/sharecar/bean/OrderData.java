/*
 * Parcelable ride record that StaticData.orderData passes between screens. The parcel order is
 * start, end, peopleNumber as one byte, data, then rideID. The reading constructor must follow
 * exactly the order writeToParcel uses, or fields receive each other's values.
 */
package com.rendador.sharecar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * A placed ride: start, end, passengers, start date and the ride id the server gave it.
 */
public class OrderData implements Parcelable {

    public PoiInfo startAddress;
    public PoiInfo endAddress;
    /**
     * One signed byte holds at most 127 passengers. A larger count wraps to a negative value.
     */
    public byte peopleNumber;
    public String data;
    public String rideID;

    public OrderData() {
    }

    protected OrderData(Parcel in) {
        // readParcelable needs a class loader that can find PoiInfo. A null address is written and
        // read back as null.
        startAddress = in.readParcelable(PoiInfo.class.getClassLoader());
        endAddress = in.readParcelable(PoiInfo.class.getClassLoader());
        peopleNumber = in.readByte();
        data = in.readString();
        rideID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startAddress, flags);
        dest.writeParcelable(endAddress, flags);
        dest.writeByte(peopleNumber);
        dest.writeString(data);
        dest.writeString(rideID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };
}

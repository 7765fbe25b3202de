/*
 * Parcelable draft of a ride. writeToParcel and the reading constructor must keep the same field
 * order: start, end, startDate, number, share. number and share are single signed bytes, so they
 * stay within -128 to 127. Null addresses come back as null.
 */
package com.rendador.sharecar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * The ride being put together on the map screens: start, end, date, passengers and sharing.
 */
public class TextOrderBean implements Parcelable {

    public PoiInfo startAddress;
    public PoiInfo endAddress;
    public String startDate;
    public byte number;
    public byte share;

    public TextOrderBean() {
    }

    protected TextOrderBean(Parcel in) {
        startAddress = in.readParcelable(PoiInfo.class.getClassLoader());
        endAddress = in.readParcelable(PoiInfo.class.getClassLoader());
        startDate = in.readString();
        number = in.readByte();
        // This is read last because it is written last. A new field has to be added at the same
        // position in both methods.
        share = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startAddress, flags);
        dest.writeParcelable(endAddress, flags);
        dest.writeString(startDate);
        dest.writeByte(number);
        dest.writeByte(share);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextOrderBean> CREATOR = new Creator<TextOrderBean>() {
        @Override
        public TextOrderBean createFromParcel(Parcel in) {
            return new TextOrderBean(in);
        }

        @Override
        public TextOrderBean[] newArray(int size) {
            return new TextOrderBean[size];
        }
    };
}

/*
 * Reply with code, msg and one ride record. Most values are strings, including ride_number,
 * ride_id and the four coordinates. Only money is a double, and share and state are ints.
 */
package com.rendador.sharecar.bean;

/**
 * Reply of /index/order/rideDetail; RideDetailBean reads the same reply.
 */
public class OrderBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String go_start;
        public String go_area;
        public String to_area;
        public String ride_number;
        public double money;
        public int share;
        public String distance;
        public String time;
        public String discount;
        public String favorable_price;
        public int state;
        public String consignee_name;
        public String consignee_phone;
        public String ride_id;
        public String send_phone;
        public String driver_ride_id;
        public String go_latitude;
        public String go_longitude;
        public String to_latitude;
        public String to_longitude;
    }
}

/*
 * Receipt list response built for Java serialization. The outer class and its DataBean both
 * implement Serializable, and every DataBean field is a String or an int, so a whole response
 * holding an ArrayList of rows can be serialized. Distances and coordinates are Strings here, so
 * any numeric use needs parsing.
 */
package com.rendador.sharecar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes copies serialized earlier fail to read back.
 */
public class DriversReceiptList implements Serializable{

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The field is typed as List, so serializing succeeds only if the list object set here is
     * itself serializable, as ArrayList is.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The class is static, so it serializes without pulling an outer DriversReceiptList instance
     * along.
     */
    public static class DataBean implements Serializable{

        private String driver_ride_id;
        private String go_start;
        private String go_area;
        private String to_area;
        private String send_phone;
        private int ride_number;
        private int ride_id;
        /**
         * money is a String exposed only through getMoney, so nothing outside the class can assign
         * it through these accessors.
         */
        private String money;
        private int ride_type;
        private int state;

        public String getMoney() {
            return money;
        }

        /**
         * The go_distance and to_distance fields these accessors use are declared further down,
         * which Java allows.
         */
        public String getGo_distance() {
            return go_distance;
        }

        public void setGo_distance(String go_distance) {
            this.go_distance = go_distance;
        }

        public String getTo_distance() {
            return to_distance;
        }

        public void setTo_distance(String to_distance) {
            this.to_distance = to_distance;
        }

        /**
         * These distances are Strings, while HomeDriver.DataBean holds the same two distances as
         * doubles, so moving values between the beans needs Double.parseDouble.
         */
        private String to_distance;
        private String go_distance;
        /**
         * Coordinates are stored as text, so parse them before any calculation. A null or
         * non-numeric value throws when parsed.
         */
        private String go_latitude;
        private String go_longitude;
        private String to_latitude;
        private String to_longitude;


        public String getDriver_ride_id() {
            return driver_ride_id;
        }

        public void setDriver_ride_id(String driver_ride_id) {
            this.driver_ride_id = driver_ride_id;
        }

        public String getGo_start() {
            return go_start;
        }

        public void setGo_start(String go_start) {
            this.go_start = go_start;
        }

        public String getGo_area() {
            return go_area;
        }

        public void setGo_area(String go_area) {
            this.go_area = go_area;
        }

        public String getTo_area() {
            return to_area;
        }

        public void setTo_area(String to_area) {
            this.to_area = to_area;
        }

        public String getSend_phone() {
            return send_phone;
        }

        public void setSend_phone(String send_phone) {
            this.send_phone = send_phone;
        }

        public int getRide_number() {
            return ride_number;
        }

        public void setRide_number(int ride_number) {
            this.ride_number = ride_number;
        }

        public int getRide_id() {
            return ride_id;
        }

        public void setRide_id(int ride_id) {
            this.ride_id = ride_id;
        }

        public int getRide_type() {
            return ride_type;
        }

        public void setRide_type(int ride_type) {
            this.ride_type = ride_type;
        }

        public String getGo_latitude() {
            return go_latitude;
        }

        public void setGo_latitude(String go_latitude) {
            this.go_latitude = go_latitude;
        }

        public String getGo_longitude() {
            return go_longitude;
        }

        public void setGo_longitude(String go_longitude) {
            this.go_longitude = go_longitude;
        }

        public String getTo_latitude() {
            return to_latitude;
        }

        public void setTo_latitude(String to_latitude) {
            this.to_latitude = to_latitude;
        }

        public String getTo_longitude() {
            return to_longitude;
        }

        public void setTo_longitude(String to_longitude) {
            this.to_longitude = to_longitude;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}

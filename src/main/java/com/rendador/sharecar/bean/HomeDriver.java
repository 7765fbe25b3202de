/*
 * Home list bean with a code, a msg and a list of DataBean rides, each with areas, start,
 * coordinates, distances, money and user fields. OrderListHolder shows a DataBean and sends it to
 * DriverTravelActivity as a Serializable extra, so both classes implement Serializable.
 * TabViewHolder2 and TabViewHolderLv use the outer HomeDriver as their item type.
 */
package com.rendador.sharecar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 首页bean
 */

public class HomeDriver implements Serializable {

    private int code;
    private String msg;
    /**
     * The field is typed as List, so serializing a HomeDriver works only when the list set here is
     * a serializable implementation such as ArrayList.
     */
    private List<DataBean> data;
    private String tvName;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so it can go into an Intent on its own, and all its fields are
     * Strings, ints and doubles, which serialize directly. With no serialVersionUID, changing the
     * field set changes the derived id and breaks reading older serialized copies.
     */
    public static class DataBean implements Serializable {

        private String banner_pic;
        private String go_start;
        /**
         * OrderListHolder shows this count before 人乘坐, e.g. 2 becomes "2人乘坐".
         */
        private int ride_number;
        private String go_area;
        private String to_area;
        /**
         * Distances are doubles here, unlike the String distances of DriversReceiptList.DataBean.
         * OrderListHolder formats go_distance with StringUtils.doubleToString for display.
         */
        private double go_distance;
        private double to_distance;
        /**
         * money stays a String in this bean, while DriversCompletedList.DataBean holds it as a
         * double.
         */
        private String money;
        private String user_headpic;
        private String user_phone;
        private String user_name;
        private int ride_id;
        private String send_phone;
        /**
         * Coordinates are Strings, so they must be parsed before any numeric use.
         */
        private String go_latitude;
        private String go_longitude;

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

        /**
         * The to_ coordinate fields are declared after their getters and setters, which Java
         * permits.
         */
        private String to_latitude;
        private String to_longitude;

        public String getBanner_pic() {
            return banner_pic;
        }

        public void setBanner_pic(String banner_pic) {
            this.banner_pic = banner_pic;
        }

        public String getGo_start() {
            return go_start;
        }

        public void setGo_start(String go_start) {
            this.go_start = go_start;
        }

        public int getRide_number() {
            return ride_number;
        }

        public void setRide_number(int ride_number) {
            this.ride_number = ride_number;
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

        /**
         * Returns 0.0 when the distance was never set, which a display would show as a zero
         * distance.
         */
        public double getGo_distance() {
            return go_distance;
        }

        public void setGo_distance(double go_distance) {
            this.go_distance = go_distance;
        }

        public double getTo_distance() {
            return to_distance;
        }

        public void setTo_distance(double to_distance) {
            this.to_distance = to_distance;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getUser_headpic() {
            return user_headpic;
        }

        public void setUser_headpic(String user_headpic) {
            this.user_headpic = user_headpic;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public int getRide_id() {
            return ride_id;
        }

        public void setRide_id(int ride_id) {
            this.ride_id = ride_id;
        }

        public String getSend_phone() {
            return send_phone;
        }

        public void setSend_phone(String send_phone) {
            this.send_phone = send_phone;
        }
    }
}

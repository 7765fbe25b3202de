/*
 * Completed order list response with a code, a msg and a list of DataBean rows. Each row keeps its
 * values in private fields behind getters and setters that do no checks. The money amounts (money,
 * congestion_fee, favorable_price) are doubles while discount is a String, so a caller combining
 * them must parse discount first.
 */
package com.rendador.sharecar.bean;

import java.util.List;

/**
 * @Description: 完成订单列表
 */

public class DriversCompletedList {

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
     * Returns the held list itself, so adding or removing rows through it changes this response,
     * and it is null until setData runs.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A fresh DataBean has 0 in every int and double field and null in every String until it is
     * set, so a 0 cannot be told apart from a value that was never filled.
     */
    public static class DataBean {

        /**
         * actual_start_time, departure_time and time are ints, so they top out at 2147483647 and
         * cannot store anything larger.
         */
        private int actual_start_time;
        private int auxiliary_preferences;
        private int city_code;
        /**
         * concessional_rate holds whole numbers only, so a fractional value cannot be kept in this
         * int.
         */
        private int concessional_rate;
        /**
         * The amounts are doubles, so sums pick up binary rounding, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004. Round or format before showing a total.
         */
        private double congestion_fee;
        private int current_batch_number;
        private int customer_user_id;
        private int departure_time;
        private int draw_bill;
        private int first;
        private String go_area;
        private String go_start;
        private double money;
        private int ride_id;
        private int ride_number;
        private int ride_type;
        /**
         * Kept as a String, so a leading zero or a leading + is preserved, which an int field
         * would lose.
         */
        private String send_phone;
        private int time;
        private String to_area;
        /**
         * discount is text, not a number, so arithmetic with money or favorable_price needs it
         * parsed first.
         */
        private String discount;
        private double favorable_price;

        public int getAuxiliary_preferences() {
            return auxiliary_preferences;
        }

        public void setAuxiliary_preferences(int auxiliary_preferences) {
            this.auxiliary_preferences = auxiliary_preferences;
        }

        public int getCurrent_batch_number() {
            return current_batch_number;
        }

        public void setCurrent_batch_number(int current_batch_number) {
            this.current_batch_number = current_batch_number;
        }

        public int getDeparture_time() {
            return departure_time;
        }

        public void setDeparture_time(int departure_time) {
            this.departure_time = departure_time;
        }

        public int getActual_start_time() {
            return actual_start_time;
        }

        public void setActual_start_time(int actual_start_time) {
            this.actual_start_time = actual_start_time;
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

        public int getRide_id() {
            return ride_id;
        }

        public void setRide_id(int ride_id) {
            this.ride_id = ride_id;
        }

        public double getMoney() {
            return money;
        }

        /**
         * The value is stored as given, so a negative or zero amount passes through unchanged.
         */
        public void setMoney(double money) {
            this.money = money;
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

        public String getSend_phone() {
            return send_phone;
        }

        public void setSend_phone(String send_phone) {
            this.send_phone = send_phone;
        }

        public int getDraw_bill() {
            return draw_bill;
        }

        public void setDraw_bill(int draw_bill) {
            this.draw_bill = draw_bill;
        }

        public int getConcessional_rate() {
            return concessional_rate;
        }

        public void setConcessional_rate(int concessional_rate) {
            this.concessional_rate = concessional_rate;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getCustomer_user_id() {
            return customer_user_id;
        }

        public void setCustomer_user_id(int customer_user_id) {
            this.customer_user_id = customer_user_id;
        }

        public int getCity_code() {
            return city_code;
        }

        public void setCity_code(int city_code) {
            this.city_code = city_code;
        }

        public int getRide_type() {
            return ride_type;
        }

        public void setRide_type(int ride_type) {
            this.ride_type = ride_type;
        }

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public double getCongestion_fee() {
            return congestion_fee;
        }

        public void setCongestion_fee(double congestion_fee) {
            this.congestion_fee = congestion_fee;
        }

        public double getFavorable_price() {
            return favorable_price;
        }

        public void setFavorable_price(double favorable_price) {
            this.favorable_price = favorable_price;
        }
    }
}

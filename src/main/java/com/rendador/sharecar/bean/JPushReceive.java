/*
 * Push payload wrapper holding a single Serializable DataBean with ride and user fields. Here
 * ride_id and ride_number are Strings rather than the ints used in HomeDriver.DataBean.
 */
package com.rendador.sharecar.bean;

import java.io.Serializable;

/**
 * @Description: 极光推送
 */

public class JPushReceive implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {

        public String car_numer;
        public String go_start;
        public String user_headpic;
        public int code;
        public String go_area;
        public String to_area;
        public String user_name;
        public int jpunsh_code;
        public String money;
        public String ride_id;
        public String user_phone;
        public String ride_number;
    }
}

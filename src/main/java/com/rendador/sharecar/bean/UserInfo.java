/*
 * Profile reply read by PassengerInfoActivity. user_age and user_sex are strings there, and sex is
 * compared with 男.
 */
package com.rendador.sharecar.bean;

public class UserInfo {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String user_name;
        public String user_phone;
        public String user_headpic;
        public String user_sex;
        public String user_age;
        public String status;
        public String car_number;
    }
}

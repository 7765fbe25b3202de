/*
 * Invitation response with a code, a msg and one DataBean holding ride fields and the user's name
 * and phone. The DataBean has its own code field, separate from the outer one.
 */
package com.rendador.sharecar.bean;

public class InviteDriverBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {

        public int code;
        public String go_start;
        public String go_area;
        public String money;
        public int ride_id;
        public String user_phone;
        public int ride_number;
        public int ride_type;
        public String to_area;
        public String user_name;

    }
}

/*
 * Login reply with getters only. It holds code, msg and a data record with user type, the session
 * values token, token_self and token_createtime, user id, phone and work fields. user_type is a
 * byte and token_createtime a long, the same types Token uses, so they copy across directly.
 * work_start_createtime here is a String, unlike the long in DriverWorkStatusBean.
 */
package com.rendador.sharecar.bean;

public class UserLoginRespone {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private byte user_type;
        private String token;
        private String token_self;
        private long token_createtime;
        private String user_id;
        private String user_phone;
        private String work_start_createtime;
        private String work_state;

        public byte getUser_type() {
            return user_type;
        }

        public String getToken() {
            return token;
        }

        public String getToken_self() {
            return token_self;
        }

        public long getToken_createtime() {
            return token_createtime;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getWork_start_createtime() {
            return work_start_createtime;
        }

        public String getWork_state() {
            return work_state;
        }
    }
}

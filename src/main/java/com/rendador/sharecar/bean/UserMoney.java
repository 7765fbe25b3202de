/*
 * Reply of code, msg and user_balance, which is kept as text rather than a number.
 */
package com.rendador.sharecar.bean;

public class UserMoney {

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

        private String user_balance;

        public String getUser_balance() {
            return user_balance;
        }
    }
}

/*
 * Reply with code, msg and work_start_createtime as a long. UserLoginRespone carries a field of
 * the same name as a String.
 */
package com.rendador.sharecar.bean;

public class DriverWorkStatusBean {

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

        private long work_start_createtime;

        public long getWork_start_createtime() {
            return work_start_createtime;
        }
    }
}

/*
 * Exposes BaseBean's code and msg through getters for DriverTravelActivity.
 */
package com.rendador.sharecar.bean;

public class DriversTakeOver extends BaseBean {

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

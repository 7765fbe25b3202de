/*
 * Holds six values, timestamp included, all as strings.
 */
package com.rendador.sharecar.bean;

public class WxPayBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}

/*
 * Like PriceBean, but money is a boxed Double, so a missing amount stays null instead of 0.
 */
package com.rendador.sharecar.bean;

public class ServiceChargeBean {

    public int code;
    public String msg;
    public Double money;
}

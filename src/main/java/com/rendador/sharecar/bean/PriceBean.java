/*
 * Reply of code, msg and a money amount as a primitive double.
 */
package com.rendador.sharecar.bean;

public class PriceBean {

    public int code;
    public String msg;
    public double money;
}

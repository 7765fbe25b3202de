/*
 * Reply of code, msg and a ride_id kept as a string.
 */
package com.rendador.sharecar.bean;

public class RideBean {

    public int code;
    public String msg;
    public String ride_id;
}

/*
 * Serializable reply with code and msg plus driver_ride_id and ride_id, both held as Strings.
 */
package com.rendador.sharecar.bean;

import java.io.Serializable;

/**
 * @Description:  司机添加订单
 */

public class DriversaddedBean implements Serializable {

    public int code;
    public String msg;
    public String driver_ride_id;
    public String ride_id;
}

/*
 * Reply listing rides: code, msg and one record per ride with its int id, start time, both areas,
 * state and draw_bill number.
 */
package com.rendador.sharecar.bean;

import java.util.List;

public class PassengerOrderListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public int ride_id;
        public String go_start;
        public String go_area;
        public String to_area;
        public int draw_bill;
        public int state;
    }
}

/*
 * Response for a driver search. Each DataBean describes one driver with id, name, phone, head
 * picture, latitude/longitude strings and count_ride. Each DataBean also nests a ride_data list of
 * RideDataBean entries with car number, areas, start, ride id and an int distance.
 */
package com.rendador.sharecar.bean;

import java.util.List;

/**
 * @Description: 查找司机附近列表
 */

public class CustomerSearchWorkDriversListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public int count_ride;
        public String user_headpic;
        public String user_name;
        public String user_phone;
        public int drivers_id;
        public String latitude;
        public long driver_ride_id;
        public String longitude;
        public List<RideDataBean> ride_data;

        public static class RideDataBean {

            public String car_number;
            public String go_area;
            public String go_start;
            public int ride_id;
            public String to_area;
            public int distance;
        }
    }
}

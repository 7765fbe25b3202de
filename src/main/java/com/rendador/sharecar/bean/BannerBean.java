/*
 * Response with a code, a msg and a list of entries that each carry only a banner_pic string.
 */
package com.rendador.sharecar.bean;

import java.util.List;

public class BannerBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String banner_pic;
    }
}

/*
 * Message list response with code, msg and a list of entries holding msg_title, msg_id,
 * msg_keyword and an int is_read.
 */
package com.rendador.sharecar.bean;

import java.io.Serializable;
import java.util.List;

public class MesageBean implements Serializable {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String msg_title;
        public int msg_id;
        public String msg_keyword;
        public int is_read;
    }
}

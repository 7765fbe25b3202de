/*
 * Wallet record list with code, msg and entries holding a double money, income_type, type and
 * createtime. MoneyCheckHolder shows each entry as one row.
 */
package com.rendador.sharecar.bean;

import java.util.List;

public class MoneyCheckBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public double money;
        public int income_type;
        public int type;
        public String createtime;
    }
}

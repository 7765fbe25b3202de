/*
 * Bank card list response with a code, a msg and one DataBean per card holding its name, number,
 * phone, id and card_type.
 */
package com.rendador.sharecar.bean;

import java.util.List;

public class BankCardListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String bank_card_name;
        public String bank_card_number;
        public String bank_card_phone;
        public int bank_card_id;
        public String card_type;
    }
}

/*
 * Price calculation response with a code, a msg and a single DataBean, all kept in private fields
 * behind plain getters and setters that do no checks. Every DataBean value is a String, so numbers
 * such as money or km must be parsed before any arithmetic.
 */
package com.rendador.sharecar.bean;

public class CalculatePriceBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the same DataBean object this bean holds, not a copy, so setters called on it change
     * this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field starts as null, and each getter returns null until its setter runs.
     */
    public static class DataBean {

        /**
         * ride_id is a String here, whereas HomeDriver.DataBean and DriversCompletedList.DataBean
         * hold ride_id as an int.
         */
        private String ride_id;
        /**
         * Held as text. Double.parseDouble on it throws NullPointerException when it is unset and
         * NumberFormatException for non-numeric text, e.g. "12.5" parses to 12.5 but "abc" fails.
         */
        private String money;
        private String km;
        private String wait;
        private String confirm;
        /**
         * token, token_self, token_createtime and login_token travel with the price data as plain
         * Strings, and nothing in this class reads or checks them.
         */
        private String token;
        private String token_self;
        private String token_createtime;
        private String login_token;
        /**
         * goKm/goWait and toKm/toWait sit beside km and wait as separate String pairs, each with
         * its own getter and setter.
         */
        private String goKm;
        private String goWait;
        private String toKm;
        private String toWait;


        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getKm() {
            return km;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public String getWait() {
            return wait;
        }

        public void setWait(String wait) {
            this.wait = wait;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken_self() {
            return token_self;
        }

        public void setToken_self(String token_self) {
            this.token_self = token_self;
        }

        public String getToken_createtime() {
            return token_createtime;
        }

        public void setToken_createtime(String token_createtime) {
            this.token_createtime = token_createtime;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getRide_id() {
            return ride_id;
        }

        public void setRide_id(String ride_id) {
            this.ride_id = ride_id;
        }

        public String getConfirm() {
            return confirm;
        }

        public void setConfirm(String confirm) {
            this.confirm = confirm;
        }

        public String getGoKm() {
            return goKm;
        }

        public void setGoKm(String goKm) {
            this.goKm = goKm;
        }

        public String getGoWait() {
            return goWait;
        }

        public void setGoWait(String goWait) {
            this.goWait = goWait;
        }

        public String getToKm() {
            return toKm;
        }

        public void setToKm(String toKm) {
            this.toKm = toKm;
        }

        public String getToWait() {
            return toWait;
        }

        public void setToWait(String toWait) {
            this.toWait = toWait;
        }
    }
}

/*
 * Reply with errcode, errmsg and openid, all as strings.
 */
package com.rendador.sharecar.bean;

public class WChatLoginBean {

    public String errcode;
    public String errmsg;
    public String openid;
}

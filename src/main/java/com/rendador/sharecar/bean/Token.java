package com.rendador.sharecar.bean;

/**
 * Login session, stored as JSON under SP key "TOKEN" by TokenUtil.
 */
public class Token {

    public String token;
    public String token_self;
    public long token_createtime;
    public String loginToken;
    public String user_id;
    public byte user_type;
}

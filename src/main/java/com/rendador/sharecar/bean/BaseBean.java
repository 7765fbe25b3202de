/*
 * Minimal response shape holding just the code and msg fields that the other response beans also
 * declare.
 */
package com.rendador.sharecar.bean;

public class BaseBean {

    public int code;
    public String msg;
}

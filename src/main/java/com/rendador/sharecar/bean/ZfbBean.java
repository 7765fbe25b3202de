/*
 * Reply holding a single string field, data.
 */
package com.rendador.sharecar.bean;

public class ZfbBean {

    public String data;
}

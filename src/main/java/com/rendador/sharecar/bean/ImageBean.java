/*
 * Reply holder with status, msg, a url string and two ints named success and failure.
 */
package com.rendador.sharecar.bean;

public class ImageBean {

    public int status;
    public String msg;
    public String url;
    public int success;
    public int failure;
}

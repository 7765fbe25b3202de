/*
 * Inherits all of OrderBean's fields and adds none.
 */
package com.rendador.sharecar.bean;

public class RideDetailBean extends OrderBean {
}

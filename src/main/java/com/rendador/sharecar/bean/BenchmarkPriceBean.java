/*
 * Reply type that adds nothing to BaseBean's code and msg.
 */
package com.rendador.sharecar.bean;

public class BenchmarkPriceBean extends BaseBean {
}

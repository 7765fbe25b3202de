/*
 * Empty class with no fields or methods.
 */
package com.rendador.sharecar.bean;

public class TestDemoBean {
}

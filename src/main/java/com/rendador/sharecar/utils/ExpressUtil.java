/*
 * Declares an empty utility class with no fields or methods.
 */
package com.rendador.sharecar.utils;

public class ExpressUtil {
}

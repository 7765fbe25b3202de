/*
 * Formats epoch times as "yyyy-MM-dd HH:mm:ss" in the default time zone. stampToDate takes seconds
 * and multiplies them by 1000 first.
 */
package com.rendador.sharecar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String simpleToDate(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    public static String stampToDate(long seconds) {
        return simpleToDate(seconds * 1000);
    }
}

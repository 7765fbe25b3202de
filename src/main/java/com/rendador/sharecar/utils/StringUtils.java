/*
 * Provides static string checks and formats. It validates mainland mobile numbers, formats doubles
 * to one or two decimals, masks phone digits and colours part of a text.
 */
package com.rendador.sharecar.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class StringUtils {

    public static boolean isMobileNum(String mobiles) {
        // The whole string must be '1', then 3 to 9, then nine digits. So 13800138000 passes,
        // while 12800138000 and the 10-digit 1380013800 fail.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String doubleToString(double num) {
        // The locale fixes '.' as the decimal mark. For example, 3.14159 gives "3.14".
        return String.format(Locale.CHINA, "%.2f", num);
    }

    public static String doubleToStringOne(double num) {
        return String.format(Locale.CHINA, "%.1f", num);
    }

    public static String EncodPhone(String phone) {
        // Every run of eleven digits keeps its first three and last four digits, so 13800138000
        // becomes 138****8000.
        return phone == null ? null : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static CharSequence getHighLightText(String text, int color, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // start and end are character offsets with end exclusive, and they must fall within text.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}

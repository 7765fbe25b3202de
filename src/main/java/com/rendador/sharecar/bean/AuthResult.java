/*
 * The constructor does all the parsing once. The getters only return what it found, or null for
 * any key that was absent.
 */
package com.rendador.sharecar.bean;

import java.util.Map;

/**
 * Alipay auth result: resultStatus from the map, result_code and alipay_open_id from its
 * "key=value&..." result string.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // Without a result string, only resultStatus is set.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Pairs without '=' are skipped. The split is at the first '=', so a value can itself
            // contain '='.
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                // This removes at most one leading " or { and one trailing " or }. For example,
                // "200" becomes 200.
                value = value.replaceAll("^[\"{]|[\"}]$", "");
            }
            String key = pair.substring(0, i);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}

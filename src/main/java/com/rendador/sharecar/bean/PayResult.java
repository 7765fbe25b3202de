/*
 * The two entries are copied out of the map at construction. Later changes to the map do not reach
 * this object, and a missing key reads as null.
 */
package com.rendador.sharecar.bean;

import java.util.Map;

/**
 * Alipay pay result map (keys resultStatus and result).
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

/*
 * buildAuthInfoMap produces the parameter map, and buildOrderParam and getSign each take that map.
 * Both copy it into a TreeMap, so the parameter string and the signed content list the same pairs
 * in the same key order. Only buildOrderParam URL-encodes each value. getSign signs the raw joined
 * text and encodes just the resulting signature.
 */
package com.rendador.sharecar.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds and signs the Alipay account-auth info string: sorted key=value pairs, signed with
 * SHA256withRSA (RSA2) or SHA1withRSA (RSA) using the caller's PKCS#8 private key in Base64.
 * A key that cannot be read gives an empty "sign=".
 */
public class OrderInfoUtil2_0 {

    /**
     * Returns an unordered HashMap; the key ordering is applied later by the builders.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("method", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "AUTHACCOUNT");
        // This value must agree with the rsa2 flag passed to getSign, which picks the matching
        // hash.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Keys are written as they are and only values are encoded. For example, {b:"x y", a:"1"}
        // becomes "a=1&b=x+y", because URLEncoder turns a space into '+'.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (content.length() > 0) {
                content.append("&");
            }
            // The content is joined from unencoded values, so for the same map it differs from
            // buildOrderParam's output wherever a value holds reserved characters.
            content.append(entry.getKey()).append("=").append(entry.getValue());
        }
        String sign = "";
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(content.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line before it is URL-encoded.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as undecodable Base64, a non-PKCS#8 key or an unknown algorithm,
            // leaves sign empty.
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch is not reached in practice.
            return "";
        }
    }
}

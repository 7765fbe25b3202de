/*
 * Collects request parameters as string pairs and turns them into an
 * application/x-www-form-urlencoded RequestBody for ApiServer's @Body methods. Callers put values,
 * with numbers stored as their decimal text, may add the four token fields with putToken, then
 * call getBody, which serializes through toFormString.
 */
package com.rendador.sharecar.network;

import com.rendador.sharecar.bean.Token;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

public class JsonParameter {
    /**
     * Form-urlencoded, matching the key=value&... text that toFormString produces.
     */
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Insertion order is kept, so fields go out in put order; putting an existing key replaces its
     * value but keeps its first position.
     */
    protected LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public JsonParameter() throws JSONException {
    }

    public void putToken(Token token) throws JSONException {
        put("token", token.token);
        put("token_self", token.token_self);
        put("token_createtime", "" + token.token_createtime);
        put("login_token", token.loginToken);
    }

    public void put(String key, String value) throws JSONException {
        data.put(key, value);
    }

    public void put(String key, int value) throws JSONException {
        data.put(key, "" + value);
    }

    public JsonParameter put(String key, float value) throws JSONException {
        data.put(key, "" + value);
        return this;
    }

    public void put(String key, double value) throws JSONException {
        data.put(key, "" + value);
    }

    public void put(String key, long value) throws JSONException {
        data.put(key, "" + value);
    }

    public void clear() {
        data.clear();
    }

    public String getString(String key) {
        return data.get(key);
    }

    public String toFormString() throws UnsupportedEncodingException {
        StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        for (String key : data.keySet()) {
            if (pos > 0) {
                tempParams.append("&");
            }
            // Only values are URL-encoded, keys go in as written, and a null value makes
            // URLEncoder throw NullPointerException. Example: put("a","x y") then put("b",2) gives
            // a=x+y&b=2, and an empty map gives an empty string.
            tempParams.append(String.format("%s=%s", key, URLEncoder.encode(data.get(key), "utf-8")));
            pos++;
        }
        return tempParams.toString();
    }

    public RequestBody getBody() throws UnsupportedEncodingException {
        return RequestBody.create(MEDIA_TYPE_FORM, toFormString());
    }
}

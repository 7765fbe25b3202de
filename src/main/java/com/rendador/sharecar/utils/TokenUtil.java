package com.rendador.sharecar.utils;

import android.content.Context;

import com.rendador.sharecar.bean.Token;

/**
 * Token操作封装类
 */

public class TokenUtil {
    //外部使用的Token过期
    public static final String OVERDUE = "overdue";
    //当前Token超过时限
    public static final int EXCEED_THE_TIME_LIMIT = 17;
    //当前Token为空
    public static final int NO_TOKEN = 18;
    //当前Token正常
    public static final int NORMAL_TOKEN = 19;

    /**
     * 设置Token对象，一般用于获取之后的保存（引用传递）
     * 表示当前TOKEN有效，同时写入当前TOKEN
     * @param context 上下文
     * @param token token对象
     */
    public static void setToken(Context context, Token token) {
        // The whole Token object is stored under the single key "TOKEN". Each setter overwrites it
        // completely.
        SpUtils.setObject(context, "TOKEN", token);
    }

    /**
     * 设置一个新的Token时调用，写入获取到的新的token、token_self、token_createtime以及已保存的loginToken
     * @param context 上下文
     * @param token token
     * @param token_self token_self
     * @param token_createtime token_createtime
     */
    public static void setToken(Context context, String token, String token_self,long token_createtime) {
        Token t = new Token();
        t.token = token;
        t.token_self = token_self;
        t.token_createtime = token_createtime;
        // loginToken is not a parameter. It is copied from the separately saved "loginToken"
        // value, so it carries over into each new token.
        t.loginToken = SpUtils.getString(context, "loginToken");
        setToken(context, t);
    }

    /**
     * 设置一个新的Token时调用，写入获取到的新的token、token_self、token_createtime、用户信息以及已保存的loginToken
     * @param context 上下文
     * @param token token
     * @param token_self token_self
     * @param token_createtime token_createtime
     * @param userId user_id
     * @param userType user_type
     */
    public static void setToken(Context context, String token, String token_self,long token_createtime, String userId, byte userType) {
        Token t = new Token();

        t.token = token;
        t.token_self = token_self;
        t.token_createtime = token_createtime;
        t.user_id = userId;
        t.user_type = userType;
        t.loginToken = SpUtils.getString(context, "loginToken");
        setToken(context, t);
    }

    /**
     * 获取Token数据集
     * @param context 上下文
     * @return Token数据集
     */
    public static Token getToken(Context context) {
        return SpUtils.getObject(context, "TOKEN", Token.class);
    }

    /**
     * 获取用户Id
     * @param context 上下文
     * @return 用户Id
     */
    public static String getUserId(Context context) {
        // A token must already be saved. If getToken returns null, this line throws
        // NullPointerException.
        return getToken(context).user_id;
    }

    /**
     * 判断是否存在Token
     * @param context 上下文
     * @return NO_TOKEN Token无；NORMAL_TOKEN Token正常。
     */
    public static int checkToken(Context context) {
        // Only checks whether a token exists, so this never returns EXCEED_THE_TIME_LIMIT. Expiry
        // is tracked separately through the OVERDUE flag.
        Token token = getToken(context);
        if (token == null) return NO_TOKEN;
        return NORMAL_TOKEN;
    }

    /**
     * 使用该方法将判断Token是过期设置为Token超过限时
     * @param context 上下文
     */
    public static void setExceedTheTimeLimit(Context context) {
        // The expiry flag is stored apart from the token object, so clear() does not reset it.
        SpUtils.putBoolean(context, OVERDUE, true);
    }

    /**
     * 设置为正常
     * @param context 上下文
     */
    public static void setNormal(Context context) {
        SpUtils.putBoolean(context, OVERDUE, false);
    }

    /**
     * Reads the flag written by setExceedTheTimeLimit and setNormal.
     */
    public static boolean isOverdue(Context context) {
        return SpUtils.getBoolean(context, OVERDUE) ? true:false;
    }

    /**
     * 清除当前用户的登录信息
     * @param context 上下文
     */
    public static void clear(Context context) {
        // Only the token object is cleared. The OVERDUE flag and the saved loginToken stay as they
        // are.
        SpUtils.setObject(context, "TOKEN", null);
    }
}

/*
 * Supplies one ApiServer client bound to WX_URL, created on the first getIdeaServer call through
 * the enum holder, whose class initialization runs once even across threads.
 */
package com.rendador.sharecar.network;

import com.ixneria.networking.MFBaseServiceApi;

public class RetrofitBuild {

    public static ApiServer getIdeaServer() {
        return WXRetrofitHolder.INSTANCE.getApiServer();
    }

    private enum WXRetrofitHolder {
        INSTANCE;
        private ApiServer mApiServer;

        WXRetrofitHolder() {
            mApiServer = MFBaseServiceApi.INSTANCE.getApiService(ApiServer.class, ApiServer.WX_URL);
        }

        public ApiServer getApiServer() {
            return mApiServer;
        }
    }
}

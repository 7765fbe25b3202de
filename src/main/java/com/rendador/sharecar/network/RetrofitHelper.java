/*
 * Holds one ApiServer client bound to BASE_URL, built when the class is first initialized and
 * shared by all getIdeaServer callers.
 */
package com.rendador.sharecar.network;

import com.ixneria.networking.MFBaseServiceApi;

public class RetrofitHelper {

    private static ApiServer ideaServer = MFBaseServiceApi.INSTANCE.getApiService(ApiServer.class, ApiServer.BASE_URL);

    public static ApiServer getIdeaServer() {
        return ideaServer;
    }

}

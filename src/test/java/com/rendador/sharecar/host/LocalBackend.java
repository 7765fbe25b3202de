package com.rendador.sharecar.host;

import backend.BackendServer;

import com.ixneria.networking.MFCommonNetService;
import com.rendador.sharecar.network.ApiServer;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Starts the backend replacement on loopback and sends the app's requests for ApiServer.BASE_URL's host to it.
 * Must run after the application is created and before RetrofitHelper is first used.
 */
public final class LocalBackend {
    private static volatile int port;
    private static boolean redirecting;

    private LocalBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer(0);
        server.start();
        port = server.port();
        if (!redirecting) {
            final String host = HttpUrl.get(ApiServer.BASE_URL).host();
            MFCommonNetService.INSTANCE.getOkHttpClientBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                if (request.url().host().equals(host)) {
                    HttpUrl local = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    request = request.newBuilder().url(local).build();
                }
                return chain.proceed(request);
            });
            redirecting = true;
        }
        return server;
    }
}

package com.rendador.sharecar.host;

import backend.BackendServer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.ixneria.networking.MFCommonNetService;
import com.rendador.sharecar.network.ApiServer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend replacement on loopback and sends the app's requests for ApiServer.BASE_URL's host, and Glide's
 * for the banner image hosts of HomeFragment and HeaderViewHolder, to it.
 * Must run after the application is created and before RetrofitHelper is first used.
 */
public final class LocalBackend {
    /**
     * The API host taken from BASE_URL plus two image hosts; URLs for any other host pass through
     * unchanged.
     */
    private static final List<String> HOSTS = Arrays.asList(HttpUrl.get(ApiServer.BASE_URL).host(), "api.example", "sharecar.example");
    /**
     * Written by start on the test thread and read from the threads that make requests, hence
     * volatile.
     */
    private static volatile int port;
    /**
     * Keeps the interceptor and the Glide loader from being installed again on later starts, which
     * would stack a second interceptor on the shared builder.
     */
    private static boolean redirecting;

    private LocalBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer(0);
        server.start();
        port = server.port();
        if (!redirecting) {
            MFCommonNetService.INSTANCE.getOkHttpClientBuilder().addInterceptor(
                    chain -> chain.proceed(chain.request().newBuilder().url(local(chain.request().url())).build()));
            // Glide fetches images itself, through HttpURLConnection rather than the app's OkHttp client.
            Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class,
                    new ModelLoaderFactory<GlideUrl, InputStream>() {
                        @Override
                        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                            return new LocalImages();
                        }

                        @Override
                        public void teardown() {
                        }
                    });
            redirecting = true;
        }
        return server;
    }

    private static HttpUrl local(HttpUrl url) {
        return HOSTS.contains(url.host()) ? url.newBuilder().scheme("http").host("127.0.0.1").port(port).build() : url;
    }

    private static final class LocalImages implements ModelLoader<GlideUrl, InputStream> {
        private final HttpGlideUrlLoader http = new HttpGlideUrlLoader();

        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
            // Parses the Glide URL with HttpUrl.get, rewrites it through local and hands the
            // result to Glide's stock HTTP loader, which then fetches it.
            return http.buildLoadData(new GlideUrl(local(HttpUrl.get(url.toStringUrl())).toString()), width, height, options);
        }

        @Override
        public boolean handles(GlideUrl url) {
            // Claims every GlideUrl, so all image URLs pass through buildLoadData; those for other
            // hosts reach the stock loader unchanged.
            return true;
        }
    }
}

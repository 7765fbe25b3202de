/*
 * Holds one process-wide OkHttpClient.Builder and one Retrofit.Builder that every service creation
 * goes through. The first access runs both init blocks in order, setting 15-second timeouts, body
 * logging and a cookie jar built from MFNetworkingContextUtils' context. The setters change the
 * shared client builder, and each get...Builder call builds a fresh OkHttpClient from it at that
 * moment. Timeouts, retries and the pinner must therefore be set before the services that should
 * use them are created.
 */
package com.ixneria.networking

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.ixneria.networking.cookie.MFCookieManger
import com.ixneria.networking.factory.MFStringConverterFactory
import com.ixneria.networking.intercepter.MFRetryIntercepter
import com.ixneria.networking.utils.MFNetworkingContextUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

object MFCommonNetService {


    private var DEFAULT_TIMEOUT = 15L
    private const val DEFAULT_RETRY_COUNT = 3
    /**
     * The same instance is registered on the client builder, so closeLog's level change reaches
     * every client that holds it.
     */
    private val httpLoggingInterceptor = HttpLoggingInterceptor()


    val okHttpClientBuilder: OkHttpClient.Builder
    val retrofitBuilder: Retrofit.Builder
    /**
     * Each read builds a new client; it is not cached.
     */
    val okHttpClient: OkHttpClient
        get() = okHttpClientBuilder.build()

    val retrofit: Retrofit
        get() = retrofitBuilder.build()


    fun setCertificatePinner(certificatePinner: CertificatePinner) {

        okHttpClientBuilder.certificatePinner(certificatePinner).build()

    }

    init {

        // BODY logs request and response lines, headers and bodies.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY


        val cacheFile =  File(MFNetworkingContextUtils.getContext().cacheDir, "cache")
        Cache(cacheFile, 1024 * 1024 * 100)
        okHttpClientBuilder = OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .cookieJar( MFCookieManger(MFNetworkingContextUtils.getContext()))
    }


    init {

        retrofitBuilder = Retrofit.Builder()

    }


    fun getRetrofitBuilder(baseUrl: String): Retrofit.Builder {
        // serializeNulls writes null fields as JSON null instead of dropping them, and dates are
        // read and written in the given pattern.
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .create()

        val okHttpClient = okHttpClientBuilder.build()

        return retrofitBuilder.client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
    }


    fun getRetrofitXMLBuilder(baseUrl: String): Retrofit.Builder {
        val okHttpClient = okHttpClientBuilder.build()

        return retrofitBuilder.client(okHttpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
    }


    fun addRetrofitcustomFactoryBuilder(factory: Converter.Factory, baseUrl: String): Retrofit.Builder {
        val okHttpClient = okHttpClientBuilder.build()

        getRetrofitBuilder(baseUrl).addConverterFactory(factory)

        return retrofitBuilder.client(okHttpClient)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)


    }


    fun getRetrofitStringBuilder(baseUrl: String): Retrofit.Builder {
        val okHttpClient = okHttpClientBuilder.build()

        return retrofitBuilder.client(okHttpClient)
                .addConverterFactory(MFStringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
    }


    /*
   * 关闭日志输出
   */
    fun closeLog() {
        // Also stops MFBaseReponse.onError from writing to Logcat.
        MFNetConstants.LOGCLOSE = true
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)

    }

    //设置读取超时时间
    fun setReadTimeOut(readTimeOut: Long) {
        // Values are in seconds and apply only to clients built after the call.
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.SECONDS)
    }

    //设置写入超时
    fun setWriteTimeout(writeTimeout: Long) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
    }

    //设置链接超时
    fun setConnectTimeout(connectTimeout: Long) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
    }

    //设置重试次数
    fun setRetryCount(retryCount: Int) {
        // OkHttp runs application interceptors in the order they were added, so this one runs
        // after the logging interceptor from init.
        okHttpClientBuilder.addInterceptor(MFRetryIntercepter(retryCount))
    }


}

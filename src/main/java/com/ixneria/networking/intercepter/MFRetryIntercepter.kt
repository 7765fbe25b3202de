package com.ixneria.networking.intercepter

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Repeats a request that failed or got a non-2xx reply, at most maxRetry more times.
 */
class MFRetryIntercepter(private val maxRetry: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var retryNum = 0
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                if (response.isSuccessful || retryNum >= maxRetry) {
                    return response
                }
                response.close()
            } catch (e: IOException) {
                if (retryNum >= maxRetry) {
                    throw e
                }
            }
            retryNum++
        }
    }
}

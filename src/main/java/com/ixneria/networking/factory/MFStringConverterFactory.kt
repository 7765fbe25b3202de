/*
 * Retrofit converter factory that returns the whole response body as text when the declared type
 * is String. For any other type it returns null, so other factories handle it. Instances come only
 * from create().
 */
package com.ixneria.networking.factory

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class MFStringConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }

    companion object {
        fun create(): MFStringConverterFactory {
            return MFStringConverterFactory()
        }
    }
}

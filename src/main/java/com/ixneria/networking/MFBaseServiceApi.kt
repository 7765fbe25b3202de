/*
 * Creates Retrofit service proxies for an interface class and base URL, choosing the converter by
 * method: Gson, SimpleXML, a caller-given factory or the string converter. Each call builds a new
 * Retrofit from MFCommonNetService's shared builders.
 */
package com.ixneria.networking

import retrofit2.Converter

object MFBaseServiceApi {

    fun<T> getApiService(cls:Class<T>, baseUrl:String):T{

        return MFCommonNetService.getRetrofitBuilder(baseUrl).build().create(cls)
    }

    fun<T> getXMLApiService(cls:Class<T>, baseUrl:String):T{

        return MFCommonNetService.getRetrofitXMLBuilder(baseUrl).build().create(cls)
    }

    fun <T> getcustomFactoryApiService(cls:Class<T>, baseUrl:String ,factory: Converter.Factory):T{

        return MFCommonNetService.addRetrofitcustomFactoryBuilder(factory,baseUrl).build().create(cls)
    }

    fun <T> getStringApiService(cls:Class<T>, baseUrl:String):T{

        return MFCommonNetService.getRetrofitStringBuilder(baseUrl).build().create(cls)
    }
}

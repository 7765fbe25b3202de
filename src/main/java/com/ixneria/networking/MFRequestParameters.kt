/*
 * Lets an implementer add its own query parameters to an OkHttp URL builder.
 */
package com.ixneria.networking

import okhttp3.HttpUrl

interface MFRequestParameters {
    fun appendToQueryParameter(builder: HttpUrl.Builder)
}

package com.ixneria.networking

import android.os.Build
import okhttp3.HttpUrl

interface DefaultMFRequestParameters : MFRequestParameters {

    val parameters: Map<String,String>


    override fun appendToQueryParameter(builder: HttpUrl.Builder) {

        // Map.forEach with two parameters needs API 24. Older devices add no parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parameters.forEach { t, u -> builder.addQueryParameter(t, u) }
        }
    }


}

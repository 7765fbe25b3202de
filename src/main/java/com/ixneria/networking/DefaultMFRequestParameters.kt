package com.ixneria.networking

import okhttp3.HttpUrl

interface DefaultMFRequestParameters : MFRequestParameters {

    val parameters: Map<String,String>


    override fun appendToQueryParameter(builder: HttpUrl.Builder) {

        // Kotlin's forEach over destructured entries runs on every API level, unlike Java's
        // two-parameter Map.forEach (API 24).
        parameters.forEach { (t, u) -> builder.addQueryParameter(t, u) }
    }


}

/*
 * Holds one Context for the networking code. init must run before getContext, or the lateinit read
 * throws.
 */
package com.ixneria.networking.utils

import android.content.Context

object MFNetworkingContextUtils {

    private lateinit var mContext: Context

    fun init(context: Context) {
        mContext = context
    }

    fun getContext(): Context {
        return mContext
    }
}

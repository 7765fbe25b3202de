/*
 * Gives a transformer for compose() that subscribes on the IO scheduler and delivers results on
 * the Android main thread.
 */
package com.ixneria.networking

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object MFNetworkScheduler {
    fun <T> compose(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}

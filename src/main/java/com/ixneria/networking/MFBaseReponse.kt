/*
 * Adapts an RxJava Observer into two callbacks. Each emitted item goes to success, and any error
 * is mapped to a numeric code plus an optional Reader for failure. onSubscribe and onComplete do
 * nothing, so the Disposable is not kept here.
 */
package com.ixneria.networking

import android.content.Context
import android.util.Log
import com.google.gson.JsonParseException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.Reader
import java.io.StringReader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

abstract class MFBaseReponse<T>(private val context: Context) : Observer<T> {
    val PARSE_ERROR = 1002
    /**
     * TIME_OUT equals HTTP status 408, so failure cannot tell a socket timeout from a server 408
     * by code alone. The other codes are above 1000, outside the HTTP status range.
     */
    val TIME_OUT = 408
    val SSL_ERROR = 1003
    val UNKNOWN = 1001
    val NETWORD_ERROR = 1004

    abstract fun success(data: T)

    abstract fun failure(code: Int, response: Reader?)

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        success(t)
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        if (!MFNetConstants.LOGCLOSE){
            Log.e("Err", e.message ?: "")
        }

        if (e is HttpException) {
            // HTTP errors pass the server's status and its error body as a character stream, which
            // is null when there is no body.
            failure(e.code(), e.response().errorBody()?.charStream())
        } else if (e is SocketTimeoutException) {
            // Non-HTTP errors wrap the exception message in a StringReader, or pass null when the
            // message is null.
            failure(TIME_OUT, e.message?.let { StringReader(it) })
        } else if (e is JSONException || e is JsonParseException || e is ParseException) {
            failure(PARSE_ERROR, e.message?.let { StringReader(it) })
        } else if (e is SSLHandshakeException) {
            failure(SSL_ERROR, e.message?.let { StringReader(it) })
        } else if (e is ConnectException) {
            failure(NETWORD_ERROR, e.message?.let { StringReader(it) })
        } else {
            failure(UNKNOWN, e.message?.let { StringReader(it) })
        }

    }

}

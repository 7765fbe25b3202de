/*
 * Holds the LOGCLOSE flag, set by closeLog, which silences MFBaseReponse's error logging.
 */
package com.ixneria.networking

interface MFNetConstants {
    companion object {
        const val DEFAULT_TIMEOUT = 10L
        var LOGCLOSE = false
    }
}

/*
 * Declares one read-only map of header names to values for implementers to fill.
 */
package com.ixneria.networking

interface MFRequestHeaders {
    val headers: Map<String, String>
}

/*
 * Parses a response payload as true when it holds any bytes.
 */
package com.galvozo.ccsdk

internal class HasPayloadCall(payload: ByteArray) : PayloadCallable(payload) {

    override fun call() = payload.isNotEmpty()

}

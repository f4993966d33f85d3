/*
 * Wraps a raw -77 payload as a DevAuthResult for handleAuthResult.
 */
package com.galvozo.ccsdk

internal class AuthResultCall(payload: ByteArray) : PayloadCallable(payload) {

    override fun call() = DevAuthResult(payload)

}

/*
 * Turns a received payload into an AppAuthResult holding the same bytes.
 */
package com.galvozo.ccsdk

class AppAuthRequest(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): AppAuthResult {
        return AppAuthResult(payload)
    }
}

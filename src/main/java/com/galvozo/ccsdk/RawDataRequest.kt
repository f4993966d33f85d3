/*
 * Wraps a received payload unchanged in an AppAuthResponse.
 */
package com.galvozo.ccsdk

class RawDataRequest(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): AppAuthResponse {
        return AppAuthResponse(payload)
    }
}

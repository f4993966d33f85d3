/*
 * Maps a one-byte payload to the DisplayShape with that raw value; any other length, or an unknown
 * byte, gives null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DisplayShape

class DisplayShapePayload(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): DisplayShape? {
        return if (payload.size != 1) {
            null
        } else DisplayShape.values().find { it.rawValue == payload[0] }
    }
}

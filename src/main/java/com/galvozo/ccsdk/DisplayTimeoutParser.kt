/*
 * Parses a one-byte payload into the DisplayTimeout with that raw value; a wrong length or an
 * unknown byte returns null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DisplayTimeout

internal class DisplayTimeoutParser(payload: ByteArray) : PayloadCallable(payload) {

    override fun call(): DisplayTimeout? {
        if (payload.size != 1) return null
        DisplayTimeout.values().forEach {
            if (it.rawValue == payload[0]) return it
        }
        return null
    }
}

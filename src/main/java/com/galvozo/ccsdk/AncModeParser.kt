/*
 * Parses a one-byte payload into the AncMode whose raw value equals that byte; any other length or
 * an unmatched byte gives null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.AncMode

internal class AncModeParser(payload: ByteArray) : PayloadCallable(payload) {

    override fun call(): AncMode? {
        if (payload.size != 1) return null
        AncMode.values().forEach {
            if (it.rawValue == payload[0]) return it
        }
        return null
    }
}

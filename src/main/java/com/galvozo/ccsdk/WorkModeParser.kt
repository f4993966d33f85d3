/*
 * Maps a one-byte payload to the WorkMode with that raw value; a wrong length or an unknown byte
 * gives null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.WorkMode

internal class WorkModeParser(payload: ByteArray) : PayloadCallable(payload) {

    override fun call(): WorkMode? {
        if (payload.size != 1) return null
        WorkMode.values().forEach {
            if (it.rawValue == payload[0]) return it
        }
        return null
    }
}

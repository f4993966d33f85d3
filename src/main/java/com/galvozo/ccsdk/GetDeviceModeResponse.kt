/*
 * Turns a one-byte payload into the DeviceMode whose rawValue matches it; any other length or an
 * unknown byte gives null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DeviceMode

class GetDeviceModeResponse(payload: ByteArray) : PayloadCallable(payload) {
    override fun call(): DeviceMode? {
        val data = payload
        if (data.size != 1) return null
        return DeviceMode.values().firstOrNull { it.rawValue == data[0] }
    }
}

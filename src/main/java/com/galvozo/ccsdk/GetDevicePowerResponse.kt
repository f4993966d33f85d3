/*
 * Reads a three-byte payload, in the order left, right and case, into a DevicePower; any other
 * length gives null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DevicePower

class GetDevicePowerResponse(payload: ByteArray) : PayloadCallable(payload) {

    override fun call(): DevicePower? {
        val data = payload
        return if (data.size == 3) {
            val powerLeft = parseComponentPowerData(data[0])
            val powerRight = parseComponentPowerData(data[1])
            val powerCase = parseComponentPowerData(data[2])

            DevicePower(powerLeft, powerRight, powerCase)
        } else null
    }

    /**
     * The low seven bits are the level and the top bit is a flag, so 0x85 gives level 5 with the
     * flag set.
     */
    private fun parseComponentPowerData(value: Byte): DevicePower.ComponentPower =
        DevicePower.ComponentPower(
            value.toInt() and 0x7F,
            value.toInt() and 0x80 != 0
        )

}

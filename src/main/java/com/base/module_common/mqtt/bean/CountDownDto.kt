/*
 * Holds a countdown setting that is encoded as function data: an on/off flag followed by the
 * minutes, with getFuncDataByteLen reporting the matching byte count. remainingMinutes is never
 * encoded and only affects isEmpty.
 */
package com.base.module_common.mqtt.bean

import unnamed.toPaddedHex

data class CountDownDto(
    var isOpen : Boolean?,
    var minutes : Int?,
    var remainingMinutes: Int? = null, // 剩余多少分钟
) : BaseMqttLogicDto() {

    override fun getHexStr(): String? {
        val sb = StringBuilder()

        val o = isOpen
        val min = minutes

        // If either the flag or the minutes is null, nothing is written, which matches the zero
        // length reported by getFuncDataByteLen.
        if (o == null || min == null) return sb.toString()

        sb.append((if (o) 1 else 0).toPaddedHex(2))

        sb.append(
            min.toPaddedHex(
            2 * 2
        ))

        return sb.toString()
    }

    fun isEmpty() = isOpen == null && minutes == null && remainingMinutes == null
    fun isOpenTrue() = isOpen == true

    override fun getFuncDataByteLen() : Int {
        val o = isOpen
        val m = minutes
        return if (o != null  &&  m != null) {
            1 + 2
        } else {
            0
        }
    }

}

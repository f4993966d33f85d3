/*
 * Encodes an energy-saving setting as function data: the on/off flag, then power, then minutes,
 * giving 1 + 2 + 2 = 5 bytes when all three are set. isAllNotEmpty checks the same condition both
 * encoding methods use. isEmpty means every field is null, while isNotConfigured means the setting
 * is explicitly off with zero power and zero minutes.
 */
package com.base.module_common.mqtt.bean

import unnamed.toPaddedHex

/**
 * 节能模式
 */
data class EnergySavingModeDto (
    var isOpen : Boolean?,
    var power : Int?,
    var minutes: Int?
) : BaseMqttLogicDto() {

    override fun getHexStr(): String? {
        val sb = StringBuilder()

        val o = isOpen
        val p = power
        val min = minutes

        // Any null field yields an empty string and a byte length of 0.
        if (o == null || p == null || min == null) return sb.toString()

        sb.append((if (o) 1 else 0).toPaddedHex(2))

        sb.append(
            p.toPaddedHex(
            2 * 2)
        )

        sb.append(
            min.toPaddedHex(
                2 * 2
            ))

        return sb.toString()
    }

fun isAllNotEmpty() = isOpen != null && power != null && minutes != null

    fun isEmpty(): Boolean{
        return isOpen == null && power == null && minutes == null
    }

    fun isNotConfigured(): Boolean{
        return isOpen == false && power == 0 && minutes == 0
    }

    override fun getFuncDataByteLen() : Int {
        val o = isOpen
        val p = power
        val m = minutes
        return if (o != null  &&  p != null && m != null) {
            1 + 2 + 2
        } else {
            0
        }
    }
}

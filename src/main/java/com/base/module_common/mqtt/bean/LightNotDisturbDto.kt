/*
 * Encodes an on/off flag plus start and end times as hex, with getFuncDataByteLen and getHexStr
 * sharing the same guard so length and text agree.
 */
package com.base.module_common.mqtt.bean

import unnamed.toPaddedHex

data class LightNotDisturbDto(
    var isOpen: Boolean?,
    var startTime: String?,
    var endTime: String?
) : BaseMqttLogicDto() {
    override fun getFuncDataByteLen(): Int
        {
            // Five bytes are counted: the flag, the start hour and minute, and the end hour and
            // minute. Any missing part gives 0, matching the empty string from getHexStr.
            return if (isOpen != null && !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                1 + 2 + 2
            } else 0
        }


    override fun getHexStr(): String?
        {
            val cursorHexBuilder = StringBuilder()
            if (isOpen != null && !startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                val dataInt = if (isOpen == true) 1 else 0
                // Times are read as hour and minute parts around a colon, so "22:30" yields 22 and
                // 30. A missing colon or a non-digit part throws.
                val startTimeSplit = startTime!!.split(":")
                val endTimeSplit = endTime!!.split(":")
                // append data hex
                cursorHexBuilder.append(dataInt.toPaddedHex(2))
                cursorHexBuilder.append(startTimeSplit[0].toInt().toPaddedHex(2))
                cursorHexBuilder.append(startTimeSplit[1].toInt().toPaddedHex(2))
                cursorHexBuilder.append(endTimeSplit[0].toInt().toPaddedHex(2))
                cursorHexBuilder.append(endTimeSplit[1].toInt().toPaddedHex(2))
            }
            return cursorHexBuilder.toString()
        }
    // 是否都有数据
    fun isAllNotEmpty() = isOpen != null && startTime != null && endTime != null
    // 是否都没有数据
    fun isEmpty() = isOpen == null && startTime == null && endTime == null
    // 是否为未配置状态
    fun isNotConfigured() = isOpen == false && startTime == "00:00" && endTime == "00:00"
}

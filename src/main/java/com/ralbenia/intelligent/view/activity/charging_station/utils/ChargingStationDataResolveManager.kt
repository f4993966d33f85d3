/*
 * Checks whether a hex frame's declared length matches its payload.
 */
package com.ralbenia.intelligent.view.activity.charging_station.utils

import unnamed.parseHexInt

/**
 * @desc 充电桩数据解析工具类
 */
class ChargingStationDataResolveManager {
    companion object {
        /**
         * 判断收到的指令是否 符合标准
         * param data 指令
         */
        fun isValidFrame(data: String): Boolean {
            if (data.length < 12) return false

            val length = parseHexInt(data.substring(8, 12))

            // Characters 8–11 hold the byte count; for example, 0002 requires exactly four hex
            // characters after index 12.
            return length == data.substring(12).length / 2
        }
    }
}

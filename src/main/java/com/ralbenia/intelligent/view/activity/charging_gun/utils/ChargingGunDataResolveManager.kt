/*
 * Checks that a received hex frame is complete by comparing its declared length field with the
 * number of bytes that follow it.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.utils

import unnamed.parseHexInt

class ChargingGunDataResolveManager {


    companion object {
        /**
         * 验证数据帧的有效性
         */
        fun isValidFrame(data: String): Boolean {
            if (data.length >= 14) {
                // 第 8~12 位为长度字段，需与其后数据的字节数一致
                val controllerLength = data.substring(8, 12).parseHexInt()

                // Example: "55AA1005000A" followed by 20 hex characters gives a length of 10 and
                // 20 / 2 = 10, so the frame is accepted.
                return controllerLength == data.substring(12).length / 2
            }
            return false
        }
    }


}

/*
 * Checks whether a MAC address lies inside an inclusive address range by turning each address into
 * a number.
 */
package com.galvozo.cccomm.utils

import com.galvozo.ccsdk.AgentLog

object DeviceUtils {
    /**
     * With the separators removed, 12 hex digits remain (48 bits), which fit in a Long; for
     * example, 41:42:00:00:00:01 becomes 0x414200000001.
     */
    private fun convertMacToLong(macAddress: String): Long {
        val cleanMAC = macAddress.replace(":", "").replace("-", "")
        return cleanMAC.toLong(16) // 将16进制字符串转为长整型
    }

    fun isMacInRange(macAddress: String, startRange: String, endRange: String): Boolean {
        // 检查输入是否为符合格式的MAC地址
        val macPattern = "([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})".toRegex()
        // All three strings must match the whole pattern, and ':' and '-' may even be mixed.
        return if (macAddress.matches(macPattern) && startRange.matches(macPattern) && endRange.matches(
                macPattern
            )
        ) {

            val startLong = convertMacToLong(startRange)
            val endLong = convertMacToLong(endRange)
            val macLong = convertMacToLong(macAddress)


            // The range is inclusive at both ends, and a start above the end leaves it empty.
            macLong in startLong..endLong
        } else {
            // A bad format is logged and counted as out of range.
            AgentLog.w(
                "CheckBluetoothMac",
                "Invalid MAC address format: $macAddress, ($startRange, $endRange)"
            )
            false
        }
    }
}

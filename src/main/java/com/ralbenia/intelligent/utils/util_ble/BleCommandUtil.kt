/*
 * Decodes hex reply strings from the device into numbers, flags and pairs, and builds two hex
 * command strings. Every parser skips the first four characters and reads its fields from index 4
 * onward, each hex pair parsed in base 16. Null or short input returns fixed defaults; only some
 * parsers also catch non-hex text, and the rest let NumberFormatException reach the caller.
 * resolveAllInfo reverses the scaling that buildTimingCommand applies: a byte times 5, a 16-bit
 * value over 10, and a 16-bit value in tenths of a second turned into whole minutes.
 */
package com.ralbenia.intelligent.utils.util_ble

import com.base.module_common.extension.toHexPadded
import com.valvodex.model.ble_model.BleResolveBean
import com.orhanobut.logger.Logger
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BleCommandUtil {
    companion object {
        /**
         * A gesture query reply: "AA21", the click type, then the function, e.g. "AA210004" gives
         * function "04". A reply shorter than that fails.
         */
        fun parseGestureFunction(data: String?): BleResolveBean<String> {
            if (data == null || data.length < 8) return BleResolveBean(false, "")
            return BleResolveBean(true, data.substring(6, 8))
        }

        /**
         * 保留小数
         */
        fun formatDecimal(data: Double, precision: Int): String {
            return roundToScale(data, precision)
        }

        /**
         * Building the BigDecimal from data.toString() rounds the short decimal text rather than
         * the binary double, so 2.345 with scale 2 gives "2.35". Ties round away from zero.
         */
        fun roundToScale(data: Double, presition: Int): String {
            return BigDecimal(data.toString()).setScale(presition, BigDecimal.ROUND_HALF_UP).toString()
        }

        /**
         * Layout after the header: mode byte at 4, a byte at 6, 16 bits at 8 and 16 bits at 12.
         * For example, "AA0C" + "02" + "05" + "0003" + "0258" gives (2, (25, 0.3, 1)).
         */
        suspend fun resolveAllInfo(data: String?): Pair<Int, Triple<Int, Double, Int>> {
            return withContext(Dispatchers.Default) {
                if (data.isNullOrEmpty() || data.length < 16) {
                    // The same defaults are returned for input that is too short and for a parse
                    // failure, so a caller cannot tell them apart from a real (5, 0.3, 1) reply.
                    return@withContext Pair(0, Triple(5, 0.3, 1))
                }
                try {
                    val model = data.substring(4, 6).toInt(16)
                    val continuous = data.substring(6, 8).toInt(16) * 5
                    val strength = data.substring(8, 12).toInt(16).toDouble() / 10
                    // 0x0258 = 600 tenths gives 600 / 10.0 / 60 = 1.0, which is 1 minute; 0x0384 =
                    // 900 gives 1.5, truncated to 1.
                    val internal = (data.substring(12, 16).toInt(16) / 10.0 / 60).toInt()
                    Pair(model, Triple(continuous, strength, internal))
                } catch (e: Exception) {
                    Logger.d(e.toString())
                    Pair(0, Triple(5, 0.3, 1))
                }
            }
        }

        /**
         * "AA0D05" gives 5 * 5 = 25. There is no try, so a non-hex pair throws to the caller.
         */
        fun resolveDuration(data: String?): Int {
            if (data.isNullOrEmpty() || data.length < 6) {
                return 5
            }
            return data.substring(4, 6).toInt(16) * 5
        }

        /**
         * 开关
         */
        fun parseSwitchOn(data: String?): Boolean {
            try {
                if (data.isNullOrEmpty() || data.length < 6) {
                    return false
                }
                return data.substring(4, 6).toInt(16) == 1
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
            return false
        }

        /**
         * 开关状态
         */
        fun parseStateOn(data: String?): Boolean {
            try {
                if (data.isNullOrEmpty() || data.length < 6) {
                    return false
                }
                return data.substring(4, 6).toInt(16) == 1
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
            return false
        }

        /**
         * 香薰浓度,间隔
         */
        suspend fun resolveFragrantAndInternal(data: String?): Pair<Double, Int> {
            return withContext(Dispatchers.Default) {
                if (data.isNullOrEmpty() || data.length < 12) {
                    return@withContext Pair(0.3, 1)
                }
                try {
                    val fragrant = data.substring(4, 8).toInt(16).toDouble() / 10
                    val internal = (data.substring(8, 12).toInt(16) / 10.0 / 60).toInt()
                    Pair(fragrant, internal)
                } catch (e: Exception) {
                    Logger.d(e.toString())
                    Pair(0.3, 1)
                }
            }
        }

        /**
         * 解析开关
         */
        fun isActive(data: String?): Boolean {
            if (data.isNullOrEmpty() || data.length < 6) {
                return false
            }
            if (data.substring(4, 6).toInt(16) == 1) {
                return true
            }
            return false
        }

        /**
         * Returns the raw byte at index 4 computed on Dispatchers.Default. "AA0C03" gives 3, and
         * short input gives 0.
         */
        suspend fun resolveModify0C(data: String?): Int {
            return withContext(Dispatchers.Default) {
                if (data.isNullOrEmpty() || data.length < 6) {
                    return@withContext 0
                }
                data.substring(4, 6).toInt(16)
            }
        }

        /**
         * A noise reply: "AA33", the mode, the type, then the level, e.g. "AA33010203" gives
         * (1, (2, 3)). A byte that the reply lacks reads as 0xFF.
         */
        fun parseNoiseReduce(data: String?): Pair<Int, Pair<Int, Int>> {
            // Only the length is checked, so a pair that is present but not hex throws
            // NumberFormatException.
            fun byteAt(i: Int) = if (data != null && data.length >= i + 2) data.substring(i, i + 2).toInt(16) else 0xFF
            return byteAt(4) to (byteAt(6) to byteAt(8))
        }

        // ----------------- parse hex at index 4 ------------------
        fun parseByteAt4(data: String?): Int {
            // A short string and a real "00" byte both yield 0.
            if (data.isNullOrEmpty() || data.length < 6) return 0
            return data.substring(4, 6).toInt(16)
        }

        // ----------------- build ba34 ------------------
        fun buildModeCommand(mode: Int, level: Int): String {
            // The result is "BA34" followed by the mode and then the level. Any exception raised
            // while formatting yields an empty string.
            try {
                var ret = "BA34"
                ret += mode.toHexPadded(2)
                // a level of 255 is sent as "FF"
                ret += if (255 != level) level.toHexPadded(2) else "FF"
                return ret
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
            return ""
        }

        // ----------------- build ba0c ------------------
        fun buildTimingCommand(concentration: Int, duration: Double, interval: Int): String {
            try {
                var ret = "BA0C"
                val concVal = (concentration / 5)
                ret += concVal.toHexPadded(2)
                val durValue = (duration * 10).toInt()
                ret += durValue.toHexPadded(4)
                val intervalValue = interval * 10 * 60
                ret += intervalValue.toHexPadded(4)
                return ret
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
            return ""
        }
    }
}

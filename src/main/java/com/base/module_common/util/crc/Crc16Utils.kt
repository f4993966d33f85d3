/*
 * Produces an upper-case hexadecimal string, at least four digits long, from the checksum that
 * CrcCalculator computes over the whole array with Crc16.params, padding on the left with zeros.
 */
package com.base.module_common.util.crc

import java.util.Locale

class Crc16Utils {
    companion object{
        fun crc16Hex(bytes: ByteArray?): String? {
            // Null and empty input both throw IllegalArgumentException instead of yielding a
            // checksum.
            if (bytes == null || bytes.isEmpty()) {
                throw IllegalArgumentException("字节数组内容不能为空。")
            }
            // Long.toHexString gives lower-case digits without leading zeros, so a checksum of
            // 0x1A becomes "1a", then "1A", then "001A" after the next two steps.
            var key = java.lang.Long.toHexString(
                CrcCalculator(Crc16.params).checksum(bytes, 0, bytes.size)
            )
            key = key.uppercase(Locale.getDefault())
            return padLeftWithZeros(key, 4)
        }

        /**
         * 左侧补0。
         *
         * @param str         字符串
         * @param strLength   字符串长度
         * @return 如果字符串小于一定长度的话，字符串左侧补0
         */
        fun padLeftWithZeros(str: String, strLength: Int): String? {
            var str = str
            var strLength1 = str.length
            if (strLength1 < strLength) {
                // Each pass prepends one zero; a string already at or over strLength comes back
                // unchanged, so longer results are never cut.
                while (strLength1 < strLength) {
                    val sb = StringBuffer()
                    sb.append("0").append(str) //左补0
                    str = sb.toString()
                    strLength1 = str.length
                }
            }
            return str
        }

    }
}

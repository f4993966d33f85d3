/*
 * Parses a hex string into bytes after removing every non-hex character, such as spaces or colons.
 */
package com.base.module_common.util

object HexUtils {
    fun String.hexToBytes(): ByteArray {
        val cleanHex = this.replace(Regex("[^0-9a-fA-F]"), "")
        // An odd number of digits makes require throw IllegalArgumentException.
        require(cleanHex.length % 2 == 0) { "无效的十六进制字符串，长度必须为偶数" }

        return cleanHex.chunked(2)
            .map { it.toInt(16).toByte() }
            .toByteArray()
    }
}

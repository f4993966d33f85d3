/*
 * Computes a 16-bit CRC starting from 0xFFFF by table lookup, indexing crcTable with (low crc byte
 * xor data byte) masked to 0..255, so a 256-entry table must be assigned first.
 */
package com.base.module_common.util

class AiCrc16Util {
    companion object {
        var crcTable: IntArray = intArrayOf()

        /**
         * 查表计算 CRC 16
         */
        fun computeCrc16(data: ByteArray): Int {
            var crc = 0xFFFF  // 初始值应该是 0xFFFF 对应二进制 0b1111111111111111
            for (i in data.indices) {
                crc = ((crc xor crcTable[crc and 0xFF xor data[i].toInt() and 0xFF]) shr 8) + ((crcTable[crc and 0xFF xor data[i].toInt() and 0xFF] and 0xff) shl 8)
            }
            return crc
        }
    }


}

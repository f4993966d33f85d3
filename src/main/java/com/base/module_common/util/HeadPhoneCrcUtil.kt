/*
 * Computes a table-driven 16-bit CRC over bytes, taken either from a raw array or from a hex
 * string decoded by BleUtils.hexStringToBytes. All three routines read the same table through
 * getCrcTable and start from 65535; the two append variants then add the output of String.format
 * on the CRC to the input, and differ only in using StringBuffer or StringBuilder.
 */
package com.base.module_common.util

import com.valvodex.ble.utils.BleUtils

class HeadPhoneCrcUtil {

    companion object {

        private var crcTable: IntArray = intArrayOf()

        fun getCrcTable(): IntArray {
            return crcTable
        }

        fun crc16(data: ByteArray): Int {
            val length = data.size
            var crc = 65535
            for (i in 0 until length) {
                // The table index is the low 8 bits of byte xor crc, and the mask removes sign
                // extension: byte -1 with crc 65535 gives index 0. The entry's low byte then
                // becomes the new high byte.
                val value = getCrcTable()[(data[i].toInt() xor crc) and 0xff]
                crc = ((crc xor value) shr 8) + ((value and 0xff) shl 8)
            }
            return crc
        }

        //appendCRC16,异或算法
        fun appendCrc16(str: String): String {
            val buffer = BleUtils.hexStringToBytes(str)
            val length = buffer.size

            var crc16 = 65535
            for (i in 0 until length) {
                val value = getCrcTable()[(buffer[i].toInt() xor crc16) and 255]
                crc16 = ((crc16 xor value) shr 8) + ((value and 255) shl 8)
            }

            val sb = StringBuffer(str)
            val sb2 = String.format("", crc16)
            sb.append(sb2)

            return sb.toString()
        }

        // same as appendCrc16, built with a StringBuilder
        fun appendCrc16WithBuilder(str: String): String {
            val buffer = BleUtils.hexStringToBytes(str)
            val length = buffer.size

            var crc16 = 65535
            for (i in 0 until length) {
                val value = getCrcTable()[(buffer[i].toInt() xor crc16) and 255]
                crc16 = ((crc16 xor value) shr 8) + ((value and 255) shl 8)
            }

            val sb = StringBuilder(str)
            val sb2 = String.format("", crc16)
            sb.append(sb2)

            return sb.toString()
        }
    }

}

/*
 * Parses raw BLE advertisement bytes into UUIDs, a local name and manufacturer-specific data, then
 * derives values from the hex form of that manufacturer data: a color value from its tail, and a
 * pair of MAC strings or a sorted pair of serials from its first 24 hex characters. Every
 * scan-result method here goes through parseAdvData first. snToMac and formatSn turn
 * 12-hex-character serials into colon-separated pairs. findSnByMac only reads the mainBleSnCache
 * held by DeviceInfoModule, and the companion object keeps no state of its own.
 */
package com.ralbenia.intelligent.utils.util_ble

import android.bluetooth.le.ScanResult
import android.text.TextUtils
import com.base.module_common.enum_.EarColorEnum
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.AdData
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import unnamed.parseHexInt

class BleAdvDataProcessingUtil {
    companion object {

        /**
         * Splits a 12-character serial into six 2-character pairs and joins them with colons. When
         * DeviceManager.isReverseMacOrder(model) is true, the pair order is reversed:
         * "A1B2C3D4E5F6" gives "F6:E5:D4:C3:B2:A1" instead of "A1:B2:C3:D4:E5:F6". A null serial
         * or any length other than 12 returns "".
         */
        fun snToMac(model: String?, snStr: String?): String {
            var curMac = ""
            snStr?.run {
                if (this.length != 12) return ""
                val useSn = this
                var arrayList = arrayListOf<String>()
                arrayList.add(useSn.substring(0, 2))
                arrayList.add(useSn.substring(2, 4))
                arrayList.add(useSn.substring(4, 6))
                arrayList.add(useSn.substring(6, 8))
                arrayList.add(useSn.substring(8, 10))
                arrayList.add(useSn.substring(10, 12))
                val stringBuilder = StringBuilder()
                if (DeviceManager.isReverseMacOrder(model)) {
                    stringBuilder.append(arrayList[5]).append(":")
                        .append(arrayList[4]).append(":")
                        .append(arrayList[3]).append(":")
                        .append(arrayList[2]).append(":")
                        .append(arrayList[1]).append(":")
                        .append(arrayList[0])
                } else {
                    stringBuilder.append(arrayList[0]).append(":")
                        .append(arrayList[1]).append(":")
                        .append(arrayList[2]).append(":")
                        .append(arrayList[3]).append(":")
                        .append(arrayList[4]).append(":")
                        .append(arrayList[5])
                }
                curMac = stringBuilder.toString()
            }
            return curMac
        }

        /**
         * Hex-encodes the manufacturer data and passes everything from hex index 26 (byte 13
         * onward) to parseHexInt. For example, 14 bytes of data leave only the last byte's two hex
         * characters. Empty data, fewer than 28 hex characters, a null scanResult or record, or
         * any exception all give EarColorEnum.None.ordinal.
         */
        fun getAdvColorValue(scanResult: ScanResult?): Int{
            scanResult?.let {
                try {
                    val data = scanResult.scanRecord?.bytes?.let { parseAdvData(it).manufacturerByte }
                    val manufacturerSpecificData = BleUtils.bytesToHexString(data)
                    if (TextUtils.isEmpty(manufacturerSpecificData)){
                        return EarColorEnum.None.ordinal
                    }
                    Logger.d("${getClassSimpleName()} manuData = $manufacturerSpecificData")
                    return if (manufacturerSpecificData.length >= 28){
                        manufacturerSpecificData.substring(26).parseHexInt()
                    }else {
                        EarColorEnum.None.ordinal
                    }
                }catch (e: Exception){
                    Logger.d("[method=getAdvColorValue] exception is ${e.message}")
                }
            }
            return EarColorEnum.None.ordinal
        }

        /**
         * The first 12 hex characters (6 bytes) and the next 12 are read as two serials, and each
         * is converted by snToMac before being joined with "_". At least 24 hex characters are
         * required. scanResult and its scan record must be non-null, or the !! throws.
         */
        fun getCombineAddress(model: String?, scanResult: ScanResult?): String {
            val data = parseAdvData(scanResult?.scanRecord?.bytes!!).manufacturerByte
            val g10_manufacturer_specific_data = BleUtils.bytesToHexString(data)
            Logger.d("getCombineAddress=" + g10_manufacturer_specific_data)
            if (TextUtils.isEmpty(g10_manufacturer_specific_data) || g10_manufacturer_specific_data.length < 24) {
                return ""
            }
            val left_sn = g10_manufacturer_specific_data.substring(0, 12)
            val right_sn = g10_manufacturer_specific_data.substring(12, 24)
            return snToMac(model, left_sn)+ "_" + snToMac(model, right_sn)
        }


        /**
         * Reads the same two 12-hex-character serials as getCombineAddress, but needs at least 26
         * hex characters. The lexically smaller serial is placed first, so the result is the same
         * whichever order the two appear in the data. For example, "B...", "A..." yields "A…_B…".
         * Each serial is colon-formatted by formatSn.
         */
        fun getGroupSn(scanResult: ScanResult?): String {
            val data = parseAdvData(scanResult?.scanRecord?.bytes!!).manufacturerByte
            val g10_manufacturer_specific_data = BleUtils.bytesToHexString(data)
            Logger.d("g10_group_sn=" + g10_manufacturer_specific_data)
            if (TextUtils.isEmpty(g10_manufacturer_specific_data) || g10_manufacturer_specific_data.length < 26) {
                return ""
            }
            val left_sn = g10_manufacturer_specific_data.substring(0, 12)
            val right_sn = g10_manufacturer_specific_data.substring(12, 24)
            Logger.d("g10_sn:${left_sn}_${right_sn}")
            val sb = StringBuilder()
            return if (left_sn.compareTo(right_sn) > 0) {
                sb.append(formatSn(right_sn)).append("_").append(formatSn(left_sn)).toString()
            } else {
                sb.append(formatSn(left_sn)).append("_").append(formatSn(right_sn)).toString()
            }
        }


        /**
         * Returns the first key in mainBleSnCache that contains curMac as a substring, in the
         * map's iteration order. It returns "" rather than null when the map is empty or nothing
         * matches.
         */
        fun findSnByMac(curMac: String): String? {
            val bleSnMap = DeviceInfoModule.getInstance().mainBleSnCache
            if (bleSnMap.isNotEmpty()) {
                val key: Iterator<String> = bleSnMap.keys.iterator()
                while (key.hasNext()) {
                    val useKey = key.next()
                    if (useKey.contains(curMac)) return useKey
                }
            }
            return ""
        }

        /**
         * Splitting on an empty regex gives one-character strings plus empty strings at the ends.
         * The empties are dropped so that only real characters remain.
         */
        fun formatSn(originSn: String?): String {
            if (TextUtils.isEmpty(originSn) || originSn!!.length < 12) return ""
            val sb = StringBuilder()
            val split0 = originSn.split("".toRegex())
            //将末尾的空格删掉,再做赋值
            val split = split0.subList(0, split0.indexOfLast { it.isNotEmpty() } + 1)
                .filter { it.isNotEmpty() }.toTypedArray()
            val arr = split.contentToString()
            Logger.d("g10_arr_str=$arr")
            // A colon follows every second character except the last, so "A1B2C3D4E5F6" becomes
            // "A1:B2:C3:D4:E5:F6". Input longer than 12 keeps all its characters, and an odd count
            // ends with a single character.
            split.forEachIndexed { index, s ->
                sb.append(s)
                if (index % 2 == 1 && index != split.size - 1) {
                    sb.append(":")
                }
            }
            Logger.d("g10_noraml_sn=$sb")
            return sb.toString()
        }


        /**
         * Walks AD structures, each made of a length byte, a type byte, then length-1 data bytes.
         * The loop stops at a zero length, when three or fewer bytes remain, or when a structure
         * claims more data than is left. Types 0x06/0x07/0x15 are read as 128-bit UUIDs, 0x08/0x09
         * as the local name, and 0xFF as manufacturer data, where a later structure overwrites an
         * earlier one. All other types are skipped.
         */
        fun parseAdvData(bytes: ByteArray): AdData {
            val uuids: ArrayList<UUID> = ArrayList()
            var manufacturerByte: ByteArray? = null
            var localName: String? = null
            val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            while (buf.remaining() > 2) {
                var length = buf.get().toInt() and 0xFF
                if (length == 0) break
                // the length byte also counts the type byte
                length--
                val type = buf.get().toInt() and 0xFF
                if (length > buf.remaining()) break
                when (type) {
                    0x06, 0x07, 0x15 ->
                        while (length >= 16) {
                            // With little-endian order, the first 8 bytes form the
                            // least-significant half, matching BLE's least-significant-byte-first
                            // layout for 128-bit UUIDs.
                            val lsb = buf.long
                            val msb = buf.long
                            uuids.add(UUID(msb, lsb))
                            length -= 16
                        }

                    0x08, 0x09 -> {
                        val nn = ByteArray(length)
                        buf.get(nn)
                        // Decoded with the platform default charset.
                        localName = String(nn)
                    }

                    0xFF -> {
                        val nn = ByteArray(length)
                        buf.get(nn, 0, length)
                        manufacturerByte = nn
                    }

                    else -> buf.position(buf.position() + length)
                }
            }
            return AdData(uuids, manufacturerByte, localName)
        }
    }
}

/*
 * Decodes hex reply strings from an energy device into port, real-time, charging-statistics and
 * configuration beans, and builds outgoing hex command frames. Each parser turns the hex into
 * bytes and walks them once with a ByteReader, so fields must be read in exactly the order the
 * device sends them. A read past the end yields null instead of throwing. Outgoing frames are 5E,
 * a length field, 00, the cmd and a 00 or 01 byte before the content, closed by a CRC from
 * EnergyStorageUtil.appendCrc, which isValidReply checks on replies before parseActionBean splits
 * them.
 */
package com.ralbenia.intelligent.view.activity.energeek.utils

import android.text.TextUtils
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.utils.BleUtils
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekChargingInfoBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekDeviceConfig
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfo
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.ralbenia.intelligent.view.activity.energeek.bean.PortRealTimeData
import com.ralbenia.intelligent.view.activity.energeek.bean.ScreensaverData
import com.orhanobut.logger.Logger
import unnamed.substringSafe

class EnerGeekDataResolveManager {

    /**
     * Sequential big-endian reader over a byte array. Position only moves forward and is shared by
     * all read methods, so mixed calls consume consecutive bytes.
     */
    class ByteReader(private val buffer: ByteArray) {
        private var position = 0
        /**
         * Returns the next byte as an unsigned value from 0 to 255, or null without advancing when
         * the buffer is exhausted.
         */
        fun readByte(): Int? {
            if (position + 1 > buffer.size) return null
            return buffer[position++].toInt() and 0xFF
        }

        /**
         * Combines len bytes, most significant first, so bytes 01 02 03 with len 3 give 0x010203 =
         * 66051. If fewer than len bytes remain it returns null and leaves position unchanged.
         */
        fun readInt(len: Int): Int? {
            if (position + len > buffer.size) return null
            var value = 0
            repeat(len) {
                // Masking with 0xFF stops sign extension, so a byte 0x80 adds 128 rather than
                // -128.
                value = value shl 8 or (buffer[position++].toInt() and 0xFF)
            }
            return value
        }

        /**
         * Same as readInt but accumulates into a Long, which the parsers use for the wider
         * counters such as the four-byte totals.
         */
        fun readLong(len: Int): Long? {
            if (position + len > buffer.size) return null
            var value = 0L
            repeat(len) {
                value = value shl 8 or (buffer[position++].toLong() and 0xFF)
            }
            return value
        }
    }

    companion object {

        /**
         * Layout is a count byte with that many C-port bytes, a second count byte with that many
         * A-port bytes, then one fan model byte. For hex 02 05 06 01 07 03 this gives cList [5,
         * 6], aList [7] and fanModel 3.
         */
        fun parsePortInfo(data: String?): PortInfoData? {
            if (null == data || data.isEmpty()) {
                return null
            }
            Logger.d("EnerGeekDataResolveManager getPortInfoData data = $data")
            val reader = ByteReader(BleUtils.hexStringToBytes(data)!!)
            val listC = mutableListOf<Int>()
            // The range end is read once before looping, so the count byte is consumed before its
            // entries. A missing count gives an empty list and a missing entry is stored as -1.
            for (i in 0 until (reader.readByte() ?: 0)) {
                listC.add(reader.readByte() ?: -1)
            }
            val listA = mutableListOf<Int>()
            for (i in 0 until (reader.readByte() ?: 0)) {
                listA.add(reader.readByte() ?: -1)
            }
            // the fan model byte follows both port lists
            return buildPortInfoData(reader.readByte(), listC, listA)
        }

        /**
         * Each port record takes 10 bytes: 3 for the current, 3 for the voltage, 1 status byte
         * stored as protocol and 3 for the value stored as power. The C records follow their count
         * byte, then come the A count and the A records.
         */
        fun parsePortRealTimeInfo(data: String?): PortRealTimeData? {
            if (null == data || data.isEmpty()) {
                return null
            }
            Logger.d("EnerGeekDataResolveManager getPortRealTimeInfo data = $data")
            val reader = ByteReader(BleUtils.hexStringToBytes(data)!!)
            var totalPower = 0f
            val portRealTimeData = PortRealTimeData()
            val listC = mutableListOf<PortInfo>()
            for (i in 0 until (reader.readByte() ?: 0)){
                //实时电流
                val currentValue = reader.readInt(3)
                //实时电压
                val voltageValue = reader.readInt(3)
                //状态类型
                val statusType = reader.readByte()
                //充电秒数
                val chargingSeconds = reader.readInt(3)
                // totalPower sums the third field of every C and A record, treating a truncated
                // field as 0, so values 100 and 50 give 150f.
                totalPower += chargingSeconds?.toFloat() ?: 0f
                listC.add(
                    PortInfo(
                        current = currentValue,
                        voltage = voltageValue,
                        protocol = statusType,
                        power = chargingSeconds
                    )
                )
            }
            portRealTimeData.cList = listC


            val listA = mutableListOf<PortInfo>()
            // The A count byte is read only after all C records, so a wrong C count shifts every
            // later field.
            for (i in 0 until (reader.readByte() ?: 0)){
                //实时电流
                val currentValue = reader.readInt(3)
                //实时电压
                val voltageValue = reader.readInt(3)
                val statusType = reader.readByte()
                //充电秒数
                val chargingSeconds = reader.readInt(3)
                totalPower += chargingSeconds?.toFloat() ?: 0f
                listA.add(
                    PortInfo(
                        current = currentValue,
                        voltage = voltageValue,
                        protocol = statusType,
                        power = chargingSeconds
                    )
                )
            }
            portRealTimeData.aList = listA
            portRealTimeData.totalPower = totalPower

            return portRealTimeData
        }

        /**
         * Reads a fixed 12-byte layout: a 4-byte value tagged type 1, two skipped bytes, then
         * three 2-byte values tagged types 3, 4 and 5. The list always has four entries, with null
         * values where the data runs out.
         */
        fun parseChargingInfo(data: String?): List<GeekChargingInfoBean>? {
            if (data.isNullOrEmpty()) {
                return null
            }
            Logger.d("EnerGeekDataResolveManager getChargingStatistics data = $data")
            val reader = ByteReader(BleUtils.hexStringToBytes(data)!!)

            val charingInfoList = mutableListOf<GeekChargingInfoBean>()
            charingInfoList.add(
                GeekChargingInfoBean(
                    type = 1,
                    value = reader.readLong(4)
                )
            )
            // These two bytes are consumed and discarded so the following reads line up. No type 2
            // entry is produced.
            reader.readLong(2)
            charingInfoList.add(
                GeekChargingInfoBean(
                    type = 3,
                    value = reader.readLong(2)
                )
            )

            charingInfoList.add(
                GeekChargingInfoBean(
                    type = 4,
                    value = reader.readLong(2)
                )
            )

            charingInfoList.add(
                GeekChargingInfoBean(
                    type = 5,
                    value = reader.readLong(2)
                )
            )
            return charingInfoList
        }

        /**
         * Walks a long fixed-order layout: single bytes for fan, brightness and five C-port LED
         * settings, the today and online counters, a 4-byte total, three counted flag lists,
         * screensaver indexes and a counted list of 2-byte values, ending with a 4-byte value and
         * a hub flag byte. Each field depends on the bytes before it, so adding or reordering a
         * read shifts every later field. Fields past the end become null, and missing list entries
         * become -1 or -1L.
         */
        fun parseDeviceInfo(data: String?): GeekDeviceConfig? {
            if (data.isNullOrEmpty()) return null
            Logger.d("EnerGeekDataResolveManager getDeviceInfo data = $data")
            val reader = ByteReader(BleUtils.hexStringToBytes(data)!!)
            val fanGear = reader.readByte()             //风扇档位范围，0 ，未连接状态
            val brightness = reader.readByte()
            // Read only to advance past this position; its value is not used.
            reader.readByte() // skipped byte
            val portLedConfigC1 = reader.readByte()
            val portLedConfigC2 = reader.readByte()
            val portLedConfigC3 = reader.readByte()
            val portLedConfigC4 = reader.readByte()
            val portLedConfigC5 = reader.readByte()
            val todayPower = reader.readLong(4)
            val todayMode = reader.readByte()
            val todayTime = reader.readLong(3)
            val onlinePower = reader.readLong(3)
            val onlineTime = reader.readByte()
            val onlineGroups = reader.readLong(2)
            val totalPower = reader.readLong(4)
            // Each count byte is read right before its entries, and a null count gives an empty
            // list.
            val chargingPortGroupCount = reader.readByte()
            val chargingPortFlags = mutableListOf<Int>()
            for (i in 0 until (chargingPortGroupCount ?: 0)) {
                chargingPortFlags.add(reader.readByte() ?: -1)
            }
            val dischargingPortGroupCount = reader.readByte()
            val dischargingPortFlags = mutableListOf<Int>()
            for (i in 0 until (dischargingPortGroupCount ?: 0)) {
                dischargingPortFlags.add(reader.readByte() ?: -1)
            }
            val dischargingControlGroupCount = reader.readByte()
            val dischargingControlFlags = mutableListOf<Int>()
            for (i in 0 until (dischargingControlGroupCount ?: 0)) {
                dischargingControlFlags.add(reader.readByte() ?: -1)
            }
            val atomizationIndex = reader.readByte()
            val weatherIndex = reader.readByte()
            val flowerIndex = reader.readByte()
            val heartSpeed = reader.readLong(2)
            val brushTimes = reader.readByte()
            val dailyHeartSpeeds = mutableListOf<Long>()
            for (i in 0 until (brushTimes ?: 0)) {
                dailyHeartSpeeds.add(reader.readLong(2) ?: -1L)
            }
            val currentHeartSpeed = reader.readLong(4)
            val port5VHubFlag = reader.readByte()

            // brushTimes is both the count of dailyHeartSpeeds entries read above and a field of
            // its own. onlineGroups is passed to both ScreensaverData and GeekDeviceConfig.
            val screenSaverData = ScreensaverData(
                weatherIndex,
                onlineGroups,
                flowerIndex,
                heartSpeed,
                brushTimes,
                currentHeartSpeed,
                dailyHeartSpeeds
            )

            return GeekDeviceConfig(
                fanGear, brightness,
                portLedConfigC1, portLedConfigC2, portLedConfigC3, portLedConfigC4, portLedConfigC5,
                todayPower, todayMode, todayTime, onlinePower, onlineTime, onlineGroups, atomizationIndex, port5VHubFlag, totalPower,
                chargingPortGroupCount, chargingPortFlags, dischargingPortFlags, dischargingControlFlags,
                screenSaverData)
        }

        /**
         * Builds 5E, length, 00, cmd, 01, content and CRC, where length is the content byte count
         * plus 6. Content 0102 is 2 bytes, so the length field encodes 8. An empty cmd or content,
         * or a result of odd hex length, returns an empty string, which callers must treat as no
         * command.
         */
        fun buildWriteCommand(cmd: String?, content: String?): String {
            Logger.d("EnerGeekDataResolveManager getWriteCommand start")
            if (TextUtils.isEmpty(cmd) || TextUtils.isEmpty(content)){
                return ""
            }
            val writeContent =
                "5E" + (content!!.length / 2 + 6).toHexPadded(4) + "00" + cmd + "01" + content
            val instruction = EnergyStorageUtil.appendCrc(writeContent)
            if (instruction.length % 2 != 0) {
                Logger.d("EnerGeekDataResolveManager getIntegralInstructions invalid instruction")
                return ""
            }
            Logger.d("EnerGeekDataResolveManager getWriteCommand end")
            return instruction
        }

        /**
         * Same frame as buildWriteCommand, with 00 in place of 01 before the content. A null
         * reqContent gives length 6 and no content, and an odd-length result returns an empty
         * string.
         */
        fun buildInstruction(cmd: String?, reqContent: String? = null): String {
            val length = (reqContent?.length ?: 0) / 2 + 6
            val queryContent =
                "5E" + length.toHexPadded(4) + "00" + cmd + "00" + (reqContent ?: "")
            val instruction = EnergyStorageUtil.appendCrc(queryContent)
            if (instruction.length % 2 != 0) {
                Logger.d("EnerGeekDataResolveManager getIntegralInstructions invalid instruction")
                return ""
            }
            return instruction
        }

        /**
         * Splits a reply that passes isValidReply by hex character offsets. Characters 8 to 10
         * become type, 10 to 12 become action, and everything from 12 up to the final four CRC
         * characters becomes result. In a frame laid out as by buildInstruction with a one-byte
         * cmd, type and action are the cmd byte and the 00 or 01 byte. Any exception while
         * splitting yields null.
         */
        fun parseActionBean(data: String?): GeekActionBean? {
            if (!isValidReply(data)) {
                return null
            }
            return try {
                val type = data?.substringSafe(8, 10)
                val action = data?.substringSafe(10, 12)
                val result = data?.substringSafe(12, data.length-4)
                GeekActionBean(type, action, result)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Accepts a reply only if it has at least 16 hex characters, starts with 5E and ends with
         * four characters equal to the CRC that appendCrc computes over everything before them.
         */
        private fun isValidReply(data: String?): Boolean {
            if (data.isNullOrEmpty() || data.length < 16 || !data.startsWith("5E")) {
                Logger.d("EnerGeekDataResolveManager isValidBleReplyData")
                return false
            } else {
                val crcStr = data.substring(data.length - 4, data.length)
                val body = data.substring(0, data.length - 4)
                // appendCrc returns the body with the CRC added, so taking the same tail range of
                // its result isolates the recomputed CRC.
                val appendCrcBleData =
                    EnergyStorageUtil.appendCrc(body).substring(data.length - 4, data.length)
                if (crcStr != appendCrcBleData) {
                    Logger.d("EnerGeekDataResolveManager isValidBleReplyData crc fail")
                    return false
                }
            }
            return true
        }

        /**
         * Starts from a PortInfoData built with default values and overwrites them by position.
         * The first five cList entries fill C1 to C5 and any further entries are ignored. The
         * first aList entry fills A1, and a null fanModel becomes 0. Ports missing from the lists
         * keep the constructor value.
         */
        fun buildPortInfoData(fanModel: Int?, cList: List<Int>?, aList: List<Int>?): PortInfoData {
            val portInfo = PortInfoData(0L, -1, -1, -1, -1, -1, -1, -1, -1, "")
            portInfo.fanModel = fanModel ?: 0
            if (cList != null) {
                if (cList.isNotEmpty()) {
                    portInfo.valueC1 = cList[0]
                }
                if (cList.size >1) {
                    portInfo.valueC2 = cList[1]
                }
                if (cList.size >2) {
                    portInfo.valueC3 = cList[2]
                }
                if (cList.size >3) {
                    portInfo.valueC4 = cList[3]
                }
                if (cList.size >4) {
                    portInfo.valueC5 = cList[4]
                }
            }
            aList?.takeIf { it.isNotEmpty() }?.let {
                portInfo.valueA1 = it[0]
            }

            return portInfo
        }
    }
}

/*
 * Converts between hex command strings and framed byte packets for a headphone link. For incoming
 * data, resolveData hands the buffer to resolveFrames, which cuts it into frames using the length
 * in bytes 2–3 and checks each frame's trailing CRC16. It turns each valid frame into
 * "AA"-prefixed hex strings: codes approved by isSubcontractingCode keep their whole payload, and
 * other codes are split into length-prefixed chunks. For outgoing data, buildPacket classifies a
 * "BA"-prefixed command with mapCodeToFlag, builds a frame starting with the 789C head, and
 * appends a CRC through HeadPhoneCrcUtil, the same helper the parser checks against.
 */
package com.base.module_common.util

import com.base.module_common.extension.runSafely
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.utils.BleUtils
import com.orhanobut.logger.Logger

/**
 *耳机指令解析帮助类
 */
class HeadPhoneDataResolveManager {
    companion object{

        //<editor-fold desc="功能区分">
        /**
         * 功能码分类
         */
        fun mapCodeToFlag(code: String): String {
            // Matches exact two-character uppercase hex, so "2A" gives "01" but "2a" falls to
            // "00". Flags "01" and "03" make buildPacket add a flag byte and a payload-length
            // byte, and "00" sends the payload bare.
            return when (code) {
                "01",
                "02",
                "12",
                "19",
                "1C",
                "21",
                "23",
                "25",
                "27",
                "2A",
                "2C",
                "2F",
                "30",
                "33",
                "35",
                "36",
                "38",
                "3A",
                "3B",
                "3E",
                "3F",
                "40",
                "42",
                "44",
                "46",
                "48",
                "49",
                "4B",
                "4E",
                "51",
                "53",
                "55",
                "57",
                "59",
                "5A",
                "5B",
                "5D",
                "6A",
                "6C",
                "70",
                "71",
                "74",
                "78",
                "7A",
                "7C",
                "7E",
                "80",
                "8A",
                "8B",
                "8C",
                "8E",
                "91",
                "93",
                "96",
                "9A",
                "A1",
                "A3"

                      -> "01"

                "10",
                "1A",
                "22",
                "24",
                "26",
                "2B",
                "2D",
                "2E",
                "31",
                "34",
                "37",
                "39",
                "3C",
                "3D",
                "43",
                "45",
                "47",
                "4A",
                "4C",
                "4F",
                "50",
                "52",
                "54",
                "56",
                "58",
                "5C",
                "5E",
                "5F",
                "60",
                "63",
                "6B",
                "6D",
                "72",
                "75",
                "79",
                "7B",
                "7D",
                "7F",
                "8D",
                "8F",
                "92",
                "94",
                "97",
                "9B",
                "A2",
                "A4",
                "FE"

                -> "03"

                //默认
                else -> "00"
            }
        }

        /**
         * 数据分块处理
         * 功能说明：支持接收到多条指令合并一起解析出多条指令回传
         */
        fun resolveData(packet: ByteArray) :List<String>? {
            // At least six bytes are needed before resolveFrames can read the length bytes (2–3)
            // and the function code (byte 5).
            if(packet.isEmpty() || packet.size < 6){
                return null
            }

            // resolveFrames fills this list in place, and it is returned even when no frame passes
            // the CRC check.
            val resultList = mutableListOf<String>()
            runSafely {
                resolveFrames(packet,resultList)
            }
            return resultList
        }

        /**
         * 解析帧
         */
        private fun resolveFrames(packet: ByteArray, list: MutableList<String>){
            var offset = 0

            // Fewer than six bytes left cannot hold a header, so trailing bytes are ignored.
            while (offset < packet.size && packet.size - offset >= 6) {

                // The big-endian length counts the whole frame, including the head, the length
                // bytes and the CRC. For example, bytes 00 0B describe an 11-byte frame, which
                // matches the payload + 9 size that buildPacket writes.
                val length = ((packet[offset + 2].toInt() and 0xFF) shl 8) or
                        (packet[offset + 3].toInt() and 0xFF)

                // A frame cut off at the end of the buffer stops parsing, and its bytes are
                // dropped.
                if (packet.size - offset < length) break

                val frame = packet.copyOfRange(offset, offset + length)
                // The offset moves on before the CRC check, so a corrupt frame is skipped and the
                // next frame is still parsed.
                offset += length

                val receivedCrc = ((frame[length - 2].toInt() and 0xFF) shl 8) or
                        (frame[length - 1].toInt() and 0xFF)

                // The CRC covers every frame byte except the last two, which hold the received
                // value big-endian.
                val calcCrc = HeadPhoneCrcUtil.crc16(frame.copyOfRange(0, frame.size - 2))

                if (receivedCrc == calcCrc) {
                    // that's a functional code
                    val code = frame[5].toInt() and 0xFF
                    // For example, the byte 0x1B becomes "1B", the form isSubcontractingCode
                    // compares.
                    val codeHex = code.toHexPadded(2).uppercase()
                    Logger.d("HeadPhoneDataResolveManager isSubcontractingCode code = $codeHex, ${isSubcontractingCode(codeHex)}")
                    if (isSubcontractingCode(codeHex.uppercase())) {
                        // The slice starts at index 5, so the emitted string keeps the function
                        // code byte and everything after it, up to the CRC.
                        val dataStr = BleUtils.bytesToHex(frame.copyOfRange(5, frame.size - 2))
                        Logger.d("HeadPhoneDataResolveManager isSubcontractingCode dataStr = $dataStr")
                        list.add("AA$dataStr")
                    } else {
                        // split data
                        var cursor = 5

                        // The length byte is read at cursor+1 and data starts at cursor+2, so the
                        // code byte and the length bytes are left out of the output. With a length
                        // byte of 2 at index 6, bytes 7–8 are emitted and cursor moves to 8, so
                        // the next length is read from index 9.
                        while (cursor + 1 < frame.size - 2) {
                            val dataLength = frame[cursor + 1].toInt() and 0xFF
                            val data = frame.copyOfRange(cursor + 2, cursor + 2 + dataLength)
                            list.add("AA${BleUtils.bytesToHex(data)}")
                            cursor += dataLength + 1
                        }
                    }
                }
            }
        }

        /**
         * 判断是否为分包功能码
         */
        fun isSubcontractingCode(hex: String): Boolean {
            // The match is case-sensitive, and resolveFrames passes uppercase codes.
            return when (hex) {
                "1B",
                "4D"
                -> true

                else -> false
            }
        }
        //</editor-fold>

        //<editor-fold desc="数据封包区间">
        /**
         * 发送指令拼装
         * 封装好完整的指令进行数据发送
         */
        fun buildPacket(origin : String): String? {
            // The "BA" marker is dropped, and characters 2–3 are taken as the function code.
            if(origin.isEmpty() || !origin.startsWith("BA") || origin.length < 4){
                return null
            }

            val functionCode= origin.substring(2,4)
            val functionFlag = mapCodeToFlag(functionCode)

            var result = ""
            // The payload starts at the function code, so the code is sent as the payload's first
            // byte.
            var dataPart = origin.substring(2, origin.length)

            when (functionFlag) {
                "01" ->{
                    // Function code "01" is sent with the single payload byte FF in place of its
                    // own data.
                    if (functionCode == "01") {
                        dataPart = "FF"
                    }

                    // The byte count is hex characters divided by two. For example, "BA2A05" gives
                    // dataPart "2A05", lenHex 2, and a total length of 11: head 2, length 2,
                    // identifier 1, flag 1, payload length 1, payload 2 and CRC 2.
                    val lenHex = dataPart.length / 2
                    result = "789C" +                         // HEAD        2
                            (lenHex + 9).toHexPadded(4) +    // LENGTH     2
                            "02" +                           // DATAIDENTIFY
                            functionFlag +                           // FUNCTION FLAG
                            lenHex.toHexPadded(2) +
                            dataPart
                }
                "03" ->{

                    val lenHex = dataPart.length / 2
                    result = "789C" +                         // HEAD        2
                            (lenHex + 9).toHexPadded(4) +    // LENGTH     2
                            "02" +                           // DATAIDENTIFY
                            functionFlag +                           // FUNCTION FLAG
                            lenHex.toHexPadded(2) +
                            dataPart

                }
                "00" ->{
                    // Flag "00" frames have no flag byte or payload-length byte, so the fixed
                    // overhead is 7: head 2, length 2, identifier 1 and CRC 2.
                    result = "789C" +
                            (dataPart.length / 2 + 7).toHexPadded(4) +
                            "02" +
                            dataPart
                }
            }

            // The returned value is appendCrc16's output (result with its CRC), uppercased.
            val crc = HeadPhoneCrcUtil.appendCrc16(result) // CRC           2

            return crc.uppercase()
        }
        //</editor-fold>
    }
}

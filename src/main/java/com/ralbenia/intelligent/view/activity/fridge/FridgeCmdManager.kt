/*
 * Builds hex-string frames for the fridge Bluetooth protocol and sends them through Ble.
 * sendCommand checks its inputs and hands them to sendFrame. sendFrame joins the BA header, the
 * function type, a length field from buildLengthHex, a one-byte additive checksum from
 * calculateCrc (which sums every item through sumBytes) and the joined data items. isValidFrame
 * checks a frame's length field against the bytes that follow it. The object keeps no state
 * between calls.
 */
package com.ralbenia.intelligent.view.activity.fridge

import android.text.TextUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.orhanobut.logger.Logger
import unnamed.parseHexInt

/**
 * 冰箱蓝牙协议报文构建与发送
 */
object FridgeCmdManager {

    /**
     * 把8位十六进制字符串按字节累加；长度不是8时返回0
     */
    fun sumBytes(data: String): Int {
        try {
            // Items of any other length add nothing to the checksum.
            if (data.length != 8) return 0
            val b1 = data.substring(0, 2).toInt(16)
            val b2 = data.substring(2, 4).toInt(16)
            val b3 = data.substring(4, 6).toInt(16)
            val b4 = data.substring(6).toInt(16)
            return b1 + b2 + b3 + b4
        } catch (e: Exception) {
            Logger.d("getSum exception is ${e.message}")
        }
        return 0
    }

    /**
     * CRC校验：把所有内容按字节相加
     */
    fun calculateCrc(dataList: List<String>): String {
        return try {
            val sum = dataList.sumOf { sumBytes(it) }
            // Keeps the low byte of the sum: 0x1F4 formats as 01F4 and yields F4.
            String.format("%04X", sum).substring(2)
        } catch (e: Exception) {
            Logger.d("getCrc exception is ${e.message}")
            "00"
        }
    }

    fun buildLengthHex(size: Int): String {
        // Counts four bytes per item plus the checksum byte, so two items give 0009.
        return String.format("%04X", size * 4 + 1)
    }

    fun joinData(dataList: List<String>): String {
        return dataList.fold(StringBuilder()) { acc, s -> acc.append(s) }.toString()
    }

    /**
     * 在功能码与数据之间插入01
     */
    fun buildCmd01(functionCode: String, data: String): String {
        return "${functionCode}01${data}"
    }

    /**
     * 在功能码与数据之间插入02
     */
    fun buildCmd02(functionCode: String, data: String): String {
        return "${functionCode}02${data}"
    }

    fun sendFrame(sn: String, functionType: String, dataList: List<String>) {
        val fridgeMainTag = "${"BA"}$functionType${
            buildLengthHex(dataList.size)
        }${calculateCrc(dataList)}${
            joinData(dataList)
        }"
        Logger.d("fridgeMainTag $fridgeMainTag")
        // Hex-to-byte conversion needs whole bytes, so an odd-length frame is dropped without
        // sending.
        if (fridgeMainTag.length % 2 == 0) {
            // 发送数据
            Ble.getInstance().sendData(BleUtils.hexStringToBytes(fridgeMainTag), sn)
        }
    }

    /**
     * 校验帧中的长度字段是否与其后的数据字节数一致
     */
    fun isValidFrame(data: String): Boolean {
        if (data.length < 18) return false
        if (data.length % 2 != 0) return false
        // Chars 4–7 hold the length field, after the two-char header and two-char function type.
        val declaredLength = data.substring(4, 8).parseHexInt()
        val actualLength = data.substring(8).length / 2
        return declaredLength == actualLength
    }

    fun sendCommand(sn: String?, dataList: List<String>?) {
        // The trailing null check lets sn be smart-cast to String for sendFrame.
        if (TextUtils.isEmpty(sn) || dataList.isNullOrEmpty() || sn == null) return
        sendFrame(sn, "01", dataList)
    }
}

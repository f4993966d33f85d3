package com.ralbenia.intelligent.utils

import android.content.res.Resources
import android.text.TextUtils
import com.base.module_common.extension.toHexPadded
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.view.activity.energystorage.strategy.NRGController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController
import com.orhanobut.logger.Logger
import java.util.ArrayList

class EnergyStorageUtil {

    companion object {
        private val crcTable = intArrayOf()
        fun getCrcTable(): IntArray {
            return crcTable
        }

        /**
         * 构造指令：协议头 + 数据长度 + crc16
         */
        fun buildCommand(bleHeader: String, byteNum: String = "0001"): String {
            return appendCrc(bleHeader + byteNum)
        }

        /**
         * 验证CRC
         *
         * @param data         带验证数据
         * @param hasEndFlag   是否有结束标志
         * @return 是否合法
         */
        fun verifyCrc(data: String?, hasEndFlag: Boolean = false): Boolean {
            if (TextUtils.isEmpty(data)) return false
            data!!
            if (hasEndFlag) {
                val endFlag = data.substring(data.length - 2)
                if ("20" != endFlag) return false
                val crc = data.subSequence(0, data.length - 2).toString()
                val dataWithoutCrc = data.substring(0, data.length - 6)
                val s = appendCrc(dataWithoutCrc)
                if (crc.equals(s, true)) {
                    return true
                }
            } else {
                val dataWithoutCrc = data.substring(0, data.length - 4)
                val s = appendCrc(dataWithoutCrc)
                if (data.equals(s, true)) {
                    return true
                }
            }
            return false
        }

        /**
         * 使用查表法计算CRC-16校验码
         *
         * @param data 需要计算的数据
         * @return     计算结果
         */
        fun calcCrc(data: ByteArray): Int {
            val table = crcTable
            var crc = 0xFFFF
            for (i in data.indices) {
                crc = table[crc xor data[i].toInt() and 0xFF] xor crc shr 8 xor (table[crc xor data[i].toInt() and 0xFF] and 0xff shl 8)
            }
            return crc
        }

        /**
         * 使用查表法计算CRC-16校验码
         *
         * @param str 需要计算的字符串
         * @return    加入CRC后的字符串
         */
        fun appendCrc(str: String): String {
            val data = BleUtils.hexStringToBytes(str)
            val table = crcTable
            var crc = 0xFFFF
            for (i in data.indices) {
                crc = table[crc xor data[i].toInt() and 0xFF] xor crc shr 8 xor (table[crc xor data[i].toInt() and 0xFF] and 0xff shl 8)
            }
            return StringBuffer(str).append(String.format("", crc)).toString()
        }

        fun parseDecimal(decString: String?): Int {
            return try {
                Integer.parseInt(decString, 10)
            }catch (e: NumberFormatException) {
                Logger.d(e.toString())
                0
            }
        }

        fun getController(model: String?): NRGController {
            val controllerMap = BleCommandConst.EnergyStorage.controllerMap
            return controllerMap[model] as NRGController? ?: PES600WController()
        }

        fun getLanguageType(): Int {
            val locale = Resources.getSystem().configuration.locales[0]!!
            val language = locale.language
            when {
                "".equals(language, true) -> { return 0 }
                "".equals(language, true) -> { return 5 }
                "".equals(language, true) -> { return 2 }
                "".equals(language, true) -> { return 3 }
                "".equals(language, true) -> { return 4 }
                "".equals(language, true) -> { return 6 }
                "".equals(language, true) -> { return 7 }
                else -> return 1
            }
        }

        fun formatEarVersion(earVersion: String): String {
            if (!TextUtils.isEmpty(earVersion) && earVersion.length == 4) {
                val stringList: MutableList<String> = ArrayList()
                stringList.add(parseDecimal(earVersion.substring(0, 1)).toString() + "")
                stringList.add(parseDecimal(earVersion.substring(1, 2)).toString() + "")
                stringList.add(String.format("", parseDecimal(earVersion.substring(2, 4))))
                return TextUtils.join(".", stringList)
            }
            return ""
        }

        /**
         * 切换语言
         */
        fun sendLanguageCommand(model: String, sn: String, languageType: Int ){
            val nrgController = getController(model)
            val baseInfo = nrgController.api.getBaseInfo()
            val command = nrgController.buildCommand(baseInfo, "01", languageType.toHexPadded(4))//切换语言
            Ble.getInstance().sendData(BleUtils.hexStringToBytes(command), sn, 1)
        }
    }
}

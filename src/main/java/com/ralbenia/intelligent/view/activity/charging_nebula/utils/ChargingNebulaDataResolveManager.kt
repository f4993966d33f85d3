/*
 * Builds and reads the hex-string frames exchanged with the charging device. Single commands are
 * spliced as a length byte, a code, an action (01 query, 02 set, 03 execute) and optional data.
 * The build methods then wrap one command in a frame of 55AA, frame length, command count,
 * commands and a CRC from EnergyStorageUtil.appendCrc. Replies go the other way: isValidReplyData
 * checks the header and CRC, then parseActionList walks the action records into NebulaActionBean
 * objects. Failures return an empty string or null instead of throwing, so callers must check
 * results before sending or using them.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.utils

import com.base.module_common.extension.toHexPadded
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.orhanobut.logger.Logger
import unnamed.parseHexInt
import unnamed.substringSafe

class ChargingNebulaDataResolveManager {

    companion object {
        
        /**
         * 查询指令组装: 长度(02) + 代号 + 动作(01)
         */
        fun splicingQueryInstructions(code: String?): String {
            // The length byte is fixed at 02, which matches code plus action only when code is
            // exactly two hex characters. A null or empty code yields an empty string.
            if (code.isNullOrEmpty()) {
                return ""
            }
            return "02${code}01"
        }

        /**
         * 设置值指令组装: 长度 + 代号 + 动作(02) + 数据
         */
        fun splicingSetInstructions(code: String?, value: String?): String {
            if (code.isNullOrEmpty() || value.isNullOrEmpty()) {
                Logger.d("ChargingNebulaDataResolveManager splicingWriteInstructions code or value is null")
                return ""
            }
            val joinStr = StringBuilder().apply {
                append(code)
                append("02")
                append(value)
            }.toString()
            // The length counts bytes of code, action and data, two hex characters each. For
            // example, code 0A with value 0001 gives 0A020001, which is eight characters, so the
            // length is 4.
            val length = joinStr.length / 2
            val instructions = StringBuilder().apply {
                append(length.toHexPadded(2))
                append(joinStr)
            }.toString()
            // With a two-character length prefix, an odd total comes from an odd-length value, as
            // when value is 001 and joinStr is seven characters; such a command becomes an empty
            // string.
            if (instructions.length % 2 != 0) {
                Logger.d("ChargingNebulaDataResolveManager splicingWriteInstructions invalid instruction")
                return ""
            }
            return instructions
        }

        /**
         * 执行动作指令组装: 长度 + 代号 + 动作(03) + 数据
         */
        fun splicingExecuteInstructions(code: String?, value: String?): String {
            if (code.isNullOrEmpty() || value.isNullOrEmpty()) {
                Logger.d("ChargingNebulaDataResolveManager splicingWriteInstructions code or value is null")
                return ""
            }
            val joinStr = StringBuilder().apply {
                append(code)
                append("03")
                append(value)
            }.toString()
            // Same layout, length rule and odd-length rejection as splicingSetInstructions, with
            // action 03 instead of 02.
            val length = joinStr.length / 2
            val instructions = StringBuilder().apply {
                append(length.toHexPadded(2))
                append(joinStr)
            }.toString()
            if (instructions.length % 2 != 0) {
                Logger.d("ChargingNebulaDataResolveManager splicingWriteInstructions invalid instruction")
                return ""
            }
            return instructions
        }

        /**
         * 获取查询指令
         * @param code 功能代码
         */
        fun buildQueryInstructions(code: String?): String {
            val sendCmdList: ArrayList<String> = ArrayList<String>()
            val singleCmd = splicingQueryInstructions(code)
            sendCmdList.add(singleCmd)
            return buildIntegralInstructions(sendCmdList)
        }

        /**
         * 获取设置值指令
         */
        fun buildSetValueInstructions(code: String?, value: String?): String {
            val sendCmdList: ArrayList<String> = ArrayList<String>()
            val singleCmd = splicingSetInstructions(code, value)
            sendCmdList.add(singleCmd)
            return buildIntegralInstructions(sendCmdList)
        }

        /**
         * 获取执行动作指令: 一条执行动作(03)指令组成的整帧
         */
        fun buildCommand(code: String?, value: String?): String {
            return buildIntegralInstructions(listOf(splicingExecuteInstructions(code, value)))
        }

        /**
         * 组装指令: 帧头(55AA) + 长度 + 指令数 + 指令内容 + CRC
         */
        fun buildIntegralInstructions(cmdList: List<String>?): String {
            if (cmdList.isNullOrEmpty()) {
                Logger.d("ChargingNebulaDataResolveManager getIntegralInstructions cmdList is empty")
                return ""
            }
            val stringBuffer = StringBuffer()
            for (data in cmdList) {
                stringBuffer.append(data)
            }
            // Length is the command bytes plus 3. One query command 020A01 is 3 bytes, so the
            // length is 6 and the frame before the CRC is 55AA0601020A01.
            val length = 3 + stringBuffer.length / 2
            val instructions = StringBuilder().apply {
                append("55AA")
                append(length.toHexPadded(2))
                append(cmdList.size.toHexPadded(2))
                append(stringBuffer)
            }.toString()
            // Whatever appendCrc returns is checked for an even number of hex characters; an odd
            // result is discarded as an empty string.
            val integralInstructions = EnergyStorageUtil.appendCrc(instructions)
            if (integralInstructions.length % 2 != 0) {
                Logger.d("ChargingNebulaDataResolveManager getIntegralInstructions invalid instruction")
                return ""
            }
            return integralInstructions
        }

        /**
         * 校验蓝牙回复是否有效: 以55AA开头且末尾4位CRC正确
         */
        fun isValidReplyData(data: String?): Boolean {
            // Fourteen characters is the shortest accepted reply. Null, shorter input, or input
            // not starting with 55AA fails before any CRC work.
            if (data.isNullOrEmpty() || data.length < 14 || !data.startsWith("55AA")) {
                Logger.d("ChargingNebulaDataResolveManager isValidBleReplyData")
                return false
            }
            // The last four characters are the received CRC. The CRC is recomputed over the rest,
            // and the characters at the same four positions of appendCrc's result are compared.
            val crcData = data.substring(data.length - 4, data.length)
            val dataStr = data.substring(0, data.length - 4)
            val crc = EnergyStorageUtil.appendCrc(dataStr).substring(data.length - 4, data.length)
            if (crcData == crc) {
                return true
            }
            Logger.d("ChargingNebulaDataResolveManager isValidBleReplyData crc fail")
            return false
        }

        /**
         * 解析查询指令返回数据: 动作数量 + 每个动作的 长度 + 代号 + 动作 + 状态 + 数据
         */
        fun parseActionList(data: String?): MutableList<NebulaActionBean>? {
            if(!isValidReplyData(data)){
                return null
            }
            try {
                // Characters 6 to 8 hold the action count, after 55AA (0 to 4) and the frame
                // length (4 to 6). The validity check above guarantees data is non-null here.
                val actionNum = data!!.substringSafe(6,8).parseHexInt()
                val replyStr = data.substringSafe(8,data.length - 2)
                var offset = 0
                val actionList = mutableListOf<NebulaActionBean>()
                Logger.d("ChargingNebulaDataResolveManager actionNum : $actionNum")
                repeat(actionNum) {
                    // Each record's length byte counts the bytes after itself. Record 040A010005
                    // has length 4, code 0A, action 01, state 00 and value 05 (characters 8 up to
                    // 2 + 4 * 2 = 10), and offset advances by 10 to the next record.
                    val length = replyStr.substringSafe(offset,offset + 2).parseHexInt()
                    val code = replyStr.substringSafe(offset + 2,offset + 4)
                    val action = replyStr.substringSafe(offset + 4,offset + 6)
                    val state = replyStr.substringSafe(offset + 6,offset + 8)
                    val value = replyStr.substringSafe(offset + 8,offset + 2 + length * 2)
                    offset += 2 + length * 2
                    val actionInfo = NebulaActionBean(code, action,state,value)
                    actionList.add(actionInfo)
                    Logger.d("ChargingNebulaDataResolveManager length : $length, code : $code, action : $action, state : $state, value : $value")
                }
                return actionList
            }catch (e: Exception){
                return null
            }
        }

    }

}

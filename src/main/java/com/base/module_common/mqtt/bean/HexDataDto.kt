/*
 * Wraps ready-made hex text as function data and passes it through unchanged. Its byte count is
 * half its length, so "0A1B" counts as 2, and an odd length throws.
 */
package com.base.module_common.mqtt.bean

data class HexDataDto(
    var hexData : String,
) : BaseMqttLogicDto() {

    override fun getHexStr(): String? {
        return hexData
    }

    override fun getFuncDataByteLen() : Int {
        return if (hexData.isEmpty()) {
            0
        } else {
            if (hexData.length % 2 != 0)
                throw IllegalArgumentException("fun_data 内容为HexDataDto hex内容长度必须为偶数")
            hexData.length shr 1
        }
    }
}

/*
 * Encodes a one-byte multiple, then rawData padded to rawDataLen.
 */
package com.base.module_common.mqtt.bean

import com.google.gson.annotations.Expose
import unnamed.toPaddedHex

data class MultipleDataDto(
    @Expose
    var multiple: Int,
    @Expose
    var rawData: Int,
    var rawDataLen: Int
) : BaseMqttLogicDto() {
    override fun getFuncDataByteLen(): Int {
        // rawDataLen counts hex digits, so 4 gives 1 + 2 = 3 bytes. Odd values round down.
        return 1 + (rawDataLen / 2)
    }

    override fun getHexStr(): String? = multiple.toPaddedHex(2) + rawData.toPaddedHex(rawDataLen)

}

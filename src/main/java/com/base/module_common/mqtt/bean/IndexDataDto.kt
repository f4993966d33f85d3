/*
 * Encodes paging information as a fixed 4-byte payload: one byte for the total, one byte for the
 * index, then two bytes of data.
 */
package com.base.module_common.mqtt.bean

import com.google.gson.annotations.Expose
import unnamed.toPaddedHex

//分页显示信息
data class IndexDataDto(
    @Expose
    var func_data : Int,

    @Expose
    var func_index: Int,

    @Expose
    var func_total : Int,
): BaseMqttLogicDto() {
    override fun getHexStr(): String? {
        // The fields are written total first, then index, then data, not in declaration order.
        return "${func_total.toPaddedHex(2)}${func_index.toPaddedHex(2)}${func_data.toPaddedHex(4)}"
    }

    override fun getFuncDataByteLen() : Int {
        return 1 + 1 + 2
    }
}

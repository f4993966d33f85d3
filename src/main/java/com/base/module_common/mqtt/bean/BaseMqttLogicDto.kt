package com.base.module_common.mqtt.bean

import java.io.Serializable

/**
 * getFuncDataByteLen must equal half the length of getHexStr, because FuncModuleDto builds its
 * length prefix from it.
 */
abstract class BaseMqttLogicDto : Serializable {
    /**
     * 获取 Hex 字符串
     */
    abstract fun getHexStr() : String?

    /**
     * 获取 fun_data 转换成Hex字符串的字节数,用于计算 byte_length
     */
    abstract fun getFuncDataByteLen() : Int
}

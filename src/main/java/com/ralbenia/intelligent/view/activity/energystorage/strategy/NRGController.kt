/*
 * This interface is the contract each device controller implements. Each controller parses hex BLE
 * frames into BleResolveBean results or sets of bit indexes, and builds outgoing commands with a
 * CRC. The api property supplies the device's prefixes and commands. Validation through
 * isValidFrame and matching through matchesCommand support the other parsers.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

import com.valvodex.model.ble_model.BleResolveBean
import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi

interface NRGController {
    val api: NRGApi
    /**
     * By default, loadConfig simply returns whatever getConfig builds.
     */
    fun loadConfig(): NRGConfig = getConfig()
    fun getConfig(): NRGConfig

    // 解析结果
    fun resolveResult(data: String?, resultClz: Class<*>? = null, precision: Int = 1): BleResolveBean<*>

    // 收集bit位的值含有的数据类型
    // 例如：1001 --》 用到了第一个和第四个 输出的结果为[0,3]
    fun parseFlagSet(data:String?) : HashSet<Int>

    // 解析bit位集合
    fun parsePortSet(data:String?) : HashSet<Int>

    // 指令结果
    fun isOk(data:String?) : Boolean

    fun resolveAck(data:String?) : BleResolveBean<*>

    fun resolveReadResult(data:String?) : BleResolveBean<*>

    // 构建指令
    fun buildCommand(cmd:String,multiple:String,value:String) : String

    fun buildCommandWithPairs(cmd: String, vararg pair: Pair<*, *>): String

    fun encodeCommand(cmd: String): String

    // 解析最新状态
    fun resolveStatus(data: String?): BleResolveBean<*>

    // 解析状态标志
    fun resolveStateFlags(data: String?): BleResolveBean<*>

    /**
     * type selects a block of 16 indexes in the result, so the sets from different types do not
     * overlap.
     */
    fun parseBitSetWithOffset(data: String?, type:Int): HashSet<Int>

    // 判断指令格式是否正确
    fun isValidFrame(data: String?):Boolean

    // 确认数据是否与指令匹配
    fun matchesCommand(data: String?, cmd: String?):Boolean
}

/*
 * Defines how a device model parses one module of an incoming MQTT frame into a FuncModuleDto.
 * Implementors supply resolveFuncModule, which resolveModule calls by default. The other defaults
 * wrap the raw hex without decoding it, except resolveVersionModule, which splits a version
 * payload into fields.
 */
package com.base.module_common.mqtt.process

import com.base.module_common.mqtt.bean.FuncModuleDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import unnamed.parseHexInt

interface BaseModuleResolve {

    fun  resolveModule(
        firstTag: String,
        payloadDto: MqttPayloadDto<Any>,
        moduleByteLen: Int,
        moduleData: String
    ): FuncModuleDto<Any>? = resolveFuncModule(firstTag, payloadDto, moduleByteLen, moduleData)

    /**
     * Parses one module of the frame; null when its type is not known to this model.
     */
    fun <T> resolveFuncModule(
        firstTag: String,
        payloadDto: MqttPayloadDto<*>,
        moduleByteLen: Int,
        moduleData: String
    ): FuncModuleDto<T>?

    /**
     * The sender module (0xFF): its data is the sender's client id as hex of UTF-8 text.
     */
    fun resolveFFModule(
        firstTag: String,
        funcCode: Int,
        moduleValue: String
    ): FuncModuleDto<*> = FuncModuleDto(funcCode, null, null, moduleValue)

    /**
     * Forwards to resolveFFModule, so overriding that method also changes how common modules are
     * parsed.
     */
    fun resolveCommonModule(
        firstTag: String,
        funcType: Int,
        moduleData: String
    ): FuncModuleDto<*> = resolveFFModule(firstTag, funcType, moduleData)
    /**
     * 解析 function 数据
     */
    fun resolveFunctionModule(
        firstTag: String,
        funcDataLen: Int,
        rawData: String
    ): FuncModuleDto<*> = FuncModuleDto(funcDataLen, null, null, rawData)

    /**
     * rawData needs at least 2 hex chars, or 8 when funcDataLen is not 2. Chars 0-1 give the first
     * value and chars 2-3 the second. Chars 4-7 hold the version: one char for major, one for
     * minor and two for patch, which is printed with two digits, so "1205" becomes "1.2.05".
     */
    fun resolveVersionModule(
        firstTag: String,
        funcDataLen: Int,
        function: Int,
        rawData: String
    ): FuncModuleDto<*> {

        val outputBytesValue = rawData.substring(0, 2).parseHexInt()

        if (funcDataLen == 2) {
            return FuncModuleDto(function, outputBytesValue, null, "")
        }

        val lightBytesValue = rawData.substring(2, 4).parseHexInt()

        val data = rawData.substring(4, 8);

        // 版本号格式: x.y.zz
        val smartBytesValue = data.substring(0,1).parseHexInt().toString().run {
            listOf(
                this,
                data.substring(1,2).parseHexInt().toString(),
                data.substring(2,4).parseHexInt().let { "%02d".format(it) }
            ).joinToString(".")
        }
        return FuncModuleDto(
            function,
            outputBytesValue,
            lightBytesValue,
            smartBytesValue
        )
    }

}

/*
 * Resolves only function code 255: it reads the first byte of moduleData as the code and passes
 * the rest, with firstTag, to resolveFFModule. Every other code returns null, so no
 * device-specific module is decoded here.
 */
package com.base.module_common.mqtt.process.resolve

import com.base.module_common.mqtt.bean.FuncModuleDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.process.BaseModuleResolve

import unnamed.parseHexInt

internal class FFModuleResolve : BaseModuleResolve {
    override fun <T> resolveFuncModule(
        firstTag: String,
        payloadDto: MqttPayloadDto<*>,
        moduleByteLen: Int,
        moduleData: String
    ): FuncModuleDto<T>? {
        val funcCode = moduleData.substring(0, 2).parseHexInt()
        val moduleValue = moduleData.substring(2)
        return when (funcCode) {
            255 -> resolveFFModule(firstTag, funcCode, moduleValue) as FuncModuleDto<T>
            else -> null
        }
    }
}

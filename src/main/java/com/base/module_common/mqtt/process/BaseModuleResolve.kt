package com.base.module_common.mqtt.process

import com.base.module_common.mqtt.bean.FuncModuleDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import unnamed.parseHexInt

interface BaseModuleResolve {

    fun  resolveModule(
        firstTag: String,
        payloadDto: MqttPayloadDto,
        moduleByteLen: Int,
        moduleData: String
    ): FuncModuleDto
    /**
     * 解析 function 数据
     */
    fun resolveFunctionModule(
        firstTag: String,
        funcDataLen: Int,
        rawData: String
    ): FuncModuleDto = FuncModuleDto(funcDataLen, output = null, lightStrip = null, dataHex = rawData)

    fun resolveVersionModule(
        firstTag: String,
        funcDataLen: Int,
        function: Int,
        rawData: String
    ): FuncModuleDto {

        val outputBytesValue = rawData.substring(0, 2).parseHexInt

        // With length 2, only the output byte is read.
        if (funcDataLen == 2) {
            return FuncModuleDto(function, output = outputBytesValue, lightStrip = null, dataHex = "")
        }

        val lightBytesValue = rawData.substring(2, 4).parseHexInt

        // rawData needs at least 8 hex chars here, or substring throws.
        val data = rawData.substring(4, 8);

        // 版本号格式: x.y.zz
        val smartBytesValue = data.substring(0,1).parseHexInt.toString().run {
            listOf(
                this,
                data.substring(1,2).parseHexInt.toString(),
                data.substring(2,4).parseHexInt.let { "%02d".format(it) }
            ).joinToString(".")
        }
        return FuncModuleDto(
            function,
            output = outputBytesValue,
            lightStrip = lightBytesValue,
            dataHex = smartBytesValue
        )
    }

}

/*
 * Converts MQTT payload objects to and from wire bytes in two modes: a hex command frame (mode 0)
 * and Gson JSON (mode 1). On the way out, buildPayload wraps one module in a payload, and toBytes
 * uses the payload's type flag to choose between buildCommand and toJson2. On the way in,
 * parsePayload sniffs the bytes and routes them to parseJson or parseHexData. parseHexData checks
 * the trailing CRC16 and splits out length-prefixed modules. It resolves module 255 first to get
 * the sender and msgId, and that msgId then picks the resolver for every other module.
 */
package mqtt

import com.base.module_common.mqtt.base.MqttManager
import com.base.module_common.mqtt.bean.FuncModuleDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.bean.RawModuleBean
import com.base.module_common.mqtt.process.ModuleResolveFactory
import com.base.module_common.util.ByteUtils
import com.base.module_common.util.crc.Crc16Utils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.logger.Logger
import java.nio.charset.StandardCharsets
import java.util.Locale
import unnamed.hexToBytes
import unnamed.parseHexInt
import unnamed.toPaddedHex

object MqttConversionUtils {
    /**
     * 构建模式0（十六进制命令）
     * 帧格式：帧头(AA55/BB55) + 长度 + 模块数 + 模块 .... + CRC
     */
    fun buildCommand(bean: MqttPayloadDto<Any>, isAppSend: Boolean): String {
        val frameBodyList = bean.msgBody
        // The sender module is added to the bean's own list, so it is counted in count and len
        // below and is written into the frame. If msgBody is null, nothing is added and both len
        // and count stay 0.
        frameBodyList?.add(FuncModuleDto(255, null, null, bean.msgSender))
        var len = 0
        var count = 0
        if (!frameBodyList.isNullOrEmpty()) {
            count = frameBodyList.size
            frameBodyList.forEach { module ->
                len += (module.byteLength + 1)//每个模块多一个字节作长度
            }
            // The 3 matches how parseHexData reads the frame: 2 bytes for the length field and 1
            // for the module count. For example, modules of byteLength 3 and 5 give (3+1)+(5+1)+3
            // = 13.
            len += 3//包括了模块个数和模式的长度
        }
        val builder = StringBuilder(if (isAppSend) "AA55" else "BB55")
        builder.apply {
            append(len.toPaddedHex(4))
            append(count.toPaddedHex(2))
            if (!frameBodyList.isNullOrEmpty()) {
                frameBodyList.forEach { module ->
                    if (!module.toHexString().isNullOrEmpty())
                        append(module.toHexString())
                }
            }
        }
        val data = builder.toString().uppercase(Locale.getDefault())
        // The CRC covers everything from the frame header through the last module. parseHexData
        // recomputes it over the same span and takes the last four hex characters as the checksum.
        val crc = Crc16Utils.crc16Hex(ByteUtils.hexToBytes(data))
        Logger.d("geneCommandHexData------------------------------------:       $data$crc")
        return "$data$crc"
    }


    /**
     * 构建模式1（JSON）
     */
    fun toJson2(bean: MqttPayloadDto<Any>): String? {
        return try {
            // Only fields marked with @Expose are serialized. Any failure returns null, which
            // toBytes passes on as a null result.
            val toJson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(bean)
            Logger.d("ToJson------------------------------------:  $toJson")
            toJson
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 组装模块
     */
    fun createFuncModule(func_id: Int?, func_type: Int?, func_state: Int?, data: Any?, fun_data_byte_len: Int?): FuncModuleDto<Any> {

        val funcModuleDto = FuncModuleDto(func_id, func_type, func_state, data)
        // An Int value alone does not say how many bytes it should occupy in the frame, so the
        // caller must give the width.
        if (data is Int && fun_data_byte_len == null) {
            throw IllegalArgumentException("fun_data 内容为int 需要指定字节长度")
        }
        if (fun_data_byte_len != null) {//基于真实的空间长度 比如想定义 0000 0001
            funcModuleDto.dataByteLen = fun_data_byte_len
        }
        return funcModuleDto
    }

    /**
     * @param clientId 客户端id
     */
    fun createPayload(clientId: String, funcModuleDto: FuncModuleDto<Any>, isSourceHex: Boolean): MqttPayloadDto<Any> {
        val moduleList = ArrayList<FuncModuleDto<Any>>()
        moduleList.add(funcModuleDto)
        val mqttPayloadDto = MqttPayloadDto<Any>().apply {
            msgSender = clientId
            msgBody = moduleList
            // The type flag set here later decides whether toBytes builds a hex frame or JSON.
            if (isSourceHex) setTypeZero() else setTypeOne()
        }
        return mqttPayloadDto
    }


    fun toBytes(mqttBean: MqttPayloadDto<Any>?, isAppSend: Boolean): ByteArray? {
        try {
            if (mqttBean == null) return null
            // A bean with neither type flag set falls through to the final null. Exceptions from
            // building or hex conversion are logged, and null is returned.
            when {
                mqttBean.isTypeZero -> {
                    return ByteUtils.hexToBytes(buildCommand(mqttBean, isAppSend))
                }

                mqttBean.isTypeOne -> {
                    return toJson2(mqttBean)?.toByteArray()
                }
            }
        } catch (e: Exception) {
            Logger.d("$e")
        }
        return null
    }

    fun buildPayload(
        selfClientID: String,
        func_id: Int?,
        func_type: Int?,
        func_state: Int?,
        data: Any?,
        sourceType: Int,//0 为十六进制模式，其他为 JSON 模式
        fun_data_byte_len: Int?,
    ): MqttPayloadDto<Any> {
        return createFuncModule(func_id, func_type, func_state, data, fun_data_byte_len).run {
            // Only sourceType 0 selects hex mode; every other value selects JSON.
            createPayload(selfClientID, this, sourceType == 0)
        }
    }

    fun toHexString(str: String): String {
        return ByteUtils.bytesToHexWithSpace(
            str.toByteArray(StandardCharsets.UTF_8),
            false
        )
    }


    /**
     * Only the first two bytes are checked; the length and CRC are validated later in
     * parseHexData.
     */
    fun isCommandHeader(payload: ByteArray?): Boolean {
        return payload != null &&
                payload.size >= 2 &&
                (payload[0] == 0xAA.toByte() || payload[0] == 0xBB.toByte()) && payload[1] == 0x55.toByte()
    }

    fun isJsonBytes(payload: ByteArray?): Boolean {
        // Detection looks only at the first and last byte, so JSON with leading or trailing
        // whitespace is not recognised here.
        val len = payload?.size ?: 0
        return payload != null &&
                len >= 2 &&
                payload[0] == '{'.code.toByte() && payload[len - 1] == '}'.code.toByte()
    }

    /**
     * 解析收到的负载：JSON 按模式1解析，十六进制命令按模式0解析
     */
    fun parsePayload(payload: ByteArray?): MqttPayloadDto<Any>? {
        if (payload != null) {
            // The JSON test runs first, so a payload starting with '{' never reaches the hex
            // branch.
            if (isJsonBytes(payload)) {//模式1
                return parseJson(String(payload, Charsets.UTF_8))
            } else if (isCommandHeader(payload)) {//模式0
                // parseHexData indexes the string at two characters per byte, so the hex must
                // contain no separators.
                return parseHexData(
                    ByteUtils.bytesToHexWithSpace(
                        payload,
                        false
                    )
                )

            }
        }
        return null
    }

    /**
     * 解析模式1
     */
    fun parseJson(payload: String): MqttPayloadDto<Any> {
        val gson = Gson()
        // Malformed JSON throws from Gson here, and this method does not catch it. The exception
        // therefore propagates out of parsePayload.
        val mqttPayloadDto = gson.fromJson(payload, MqttPayloadDto::class.java)
        // The mode is set after parsing rather than read from the JSON.
        mqttPayloadDto.setTypeOne()
        Logger.d("Json------------------------------------: $mqttPayloadDto")
        @Suppress("UNCHECKED_CAST")
        return mqttPayloadDto as MqttPayloadDto<Any>
    }

    /**
     * 解析模式0
     */
    fun parseHexData(data: String?): MqttPayloadDto<Any>? {
        Logger.d("resolveFuncModule MqttConversionUtils resolveAppCommandHexData 原始数据-------------------------: $data")
        // Four hex characters or fewer leave no room for anything beyond the checksum.
        if (data.isNullOrEmpty() || data.length <= 4) {
            Logger.d("MqttConversionUtils-----------:  开始就解析失败")
            return null
        }
        val dataLength = data.length
        val allDataHex = data.uppercase(Locale.getDefault())
        // 提取前 4 位的装饰帧头
        val decorationHeader = allDataHex.substring(0, 4)

        // 提取除最后四位之外的完整命令码
        val fullCommand = allDataHex.substring(0, dataLength - 4)

        // 提取最后四位的校验码
        val receivedChecksum = allDataHex.substring(dataLength - 4)
        //逐一检验CRC。
        //自定义模式下的包格式为：装饰帧头+系统包+CRC校验。
        val expectedChecksum = Crc16Utils.crc16Hex(ByteUtils.hexToBytes(fullCommand))
        //校验报文
        if (receivedChecksum != expectedChecksum) {
            Logger.d("MqttConversionUtils-----------:  CRC校验失败")
            return null
        }
        try {
            // 帧头之后的 4 位为长度字段
            val frameLengthHex = fullCommand.substring(4, 8)

            // Worked example: "000D" gives 13. The body then ends at 13*2+4 = 30 characters, so
            // bodyData spans the count byte and the modules after the length field. A length that
            // overruns the string makes substring throw, which the catch below turns into null.
            val frameLength = frameLengthHex.parseHexInt()

            val bodyData: String = fullCommand.substring(8, frameLength * 2 + 4)

            val moduleCountHex = bodyData.substring(0, 2)

            //模块数
            val moduleCount = moduleCountHex.parseHexInt()

            if (moduleCount == 0) {
                Logger.d("MqttConversionUtils-----------:  模块数为0")
                return null
            }

            val mqttPayloadDto = MqttPayloadDto<Any>().apply {
                setTypeZero()
                msgId = ""
            }
            var funList = ArrayList<FuncModuleDto<Any>>()
            //按模块类型存放原始模块数据
            val moduleMap = HashMap<Int, RawModuleBean>()
            var startIndex: Int = 0
            for (i in 0 until moduleCount) {
                //每个模块：1个字节的长度 + 模块内容（以模块类型开头）
                if (i == 0) startIndex = i + 2
                val moduleDataLenIndex = startIndex + 2
                val size = bodyData.substring(startIndex, moduleDataLenIndex)
                //模块的数据长度
                val moduleLen = size.parseHexInt()
                // For example, a length byte "03" makes moduleFun the next six characters, and the
                // following module starts right after them.
                startIndex = moduleDataLenIndex + moduleLen * 2
                val moduleFun = bodyData.substring(moduleDataLenIndex, startIndex)
                //模块类型
                val moduleType = moduleFun.substring(0, 2).parseHexInt()

                // Modules are keyed by their first byte, so a repeated module type keeps only the
                // last occurrence.
                moduleMap[moduleType] = RawModuleBean(moduleLen, moduleFun)
            }
            if (moduleMap.isNotEmpty()) {
                val funcModuleFirst = ArrayList<FuncModuleDto<Any>>()
                // 优先解析255模块，得到发送方
                if (moduleMap.containsKey(255)) {
                    moduleMap[255]?.let {
                        val rawModuleBean = resolveSenderModule(decorationHeader, mqttPayloadDto, it.moduleByteLen, it.moduleData)
                        // The sender module's data is treated as hex-encoded UTF-8 text. If it is
                        // absent or not a String, the sender becomes empty.
                        mqttPayloadDto.msgSender = (rawModuleBean?.funcData as? String)?.hexToBytes()
                            ?.let { bytes -> String(bytes, StandardCharsets.UTF_8) } ?: ""
                        // msgId becomes the model recorded for this sender and is null when the
                        // sender is not in the map. It stays "" when the map is null or empty.
                        MqttManager.getInstance().getDeviceInfoMap()?.takeIf { infoMap -> infoMap.isNotEmpty() }?.let { infoMap ->
                            mqttPayloadDto.msgId = infoMap[mqttPayloadDto.msgSender]?.model
                        }
                    }
                    //解析剩余的模块
                    moduleMap.forEach { (key, value) ->
                        if (key != 0xFF) {
                            //调用解析方法
                            val resolveModule = resolveFuncModule(decorationHeader, mqttPayloadDto, value.moduleByteLen, value.moduleData)
                            // Modules for which no resolver exists, or whose resolver returns
                            // null, are dropped. HashMap iteration order is unspecified, so
                            // msgBody need not follow the frame order.
                            resolveModule?.let { funcModuleFirst.add(it) }
                        }
                    }
                }
                if (funcModuleFirst.isNotEmpty()) funList = funcModuleFirst
            }
            if (funList.isNotEmpty()) mqttPayloadDto.msgBody = funList
            Logger.d("allData:   $allDataHex")
            Logger.d("mqttPayloadDto------------------------------------:   $mqttPayloadDto")
            return mqttPayloadDto
        } catch (e: Exception) {
            Logger.d("mqttPayloadDto------------------------------------:  $e")
        }
        return null
    }

    /**
     * 解析255模块（module_ff）
     */
    fun resolveSenderModule(firstTag: String, payloadDto: MqttPayloadDto<Any>, moduleByteLen: Int, moduleData: String): FuncModuleDto<Any>? {
        // A new factory is created on every call, and the resolver is looked up by the fixed key
        // "module_ff".
        return ModuleResolveFactory().createResolve("module_ff")
            ?.resolveModule(firstTag, payloadDto, moduleByteLen, moduleData)
    }

    /**
     * 按负载的 msgId 选择解析器解析模块
     */
    fun resolveFuncModule(firstTag: String, payloadDto: MqttPayloadDto<Any>, moduleByteLen: Int, moduleData: String): FuncModuleDto<Any>? {
        // The resolver is chosen by msgId, which parseHexData sets from the sender's device model.
        // When the factory returns no resolver, the result is null.
        return ModuleResolveFactory().createResolve(payloadDto.msgId)
            ?.resolveModule(firstTag, payloadDto, moduleByteLen, moduleData)
    }


}

/*
 * Models one function module in an MQTT frame: optional one-byte id, type and state fields plus a
 * data payload that may be a String, an Int or a BaseMqttLogicDto. byteLength sums the sizes of
 * whichever fields are set, and toHexString writes those fields in that order behind a leading
 * length byte. For an Int payload, dataByteLen must be set before encoding, because that width
 * drives both the size and the padding.
 */
package com.base.module_common.mqtt.bean

import com.base.module_common.util.checkHexLength
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import mqtt.MqttConversionUtils
import unnamed.hexByteCount
import unnamed.toPaddedHex
import java.util.Locale

class FuncModuleDto<T>(
    @Expose
    @SerializedName(value = "func_ID")
    var funcId: Int?,

    @Expose
    @SerializedName(value = "func_type")
    var funcType: Int?,

    @Expose
    @SerializedName(value = "func_state")
    var funcState: Int?,

    @Expose(serialize = true, deserialize = true)
    @SerializedName(
        value = "func_data",
    )
    var funcData: T?
) {

    // 当 funcData 为 int 类型的时候需要指定其 hex 字符长度
    var dataByteLen: Int? = null

    /**
     * Counts the id, type, state and data bytes but not the length byte itself. For example, id 1,
     * type 2, no state and HexDataDto("0A0B") give 1 + 1 + 0 + 2 = 4.
     */
    val byteLength: Int
        get() {
            return getFuncIdSize() + getFuncTypeSize() + getFuncStateSize() + getFuncDataSize()
        }

    fun getFuncDataSize(): Int {

        return when (funcData) {
            is String -> {
                try {
                    val fd = funcData
                    if (fd == null || fd !is String || fd.isEmpty())
                        0
                    else {
                        val hexString = MqttConversionUtils.toHexString(fd)
                        // Exceptions from the conversion or from checkHexLength are caught below
                        // and give a size of 0.
                        hexString?.checkHexLength()
                        hexString.hexByteCount()
                    }
                } catch (e: Exception) {
                    0
                }
            }
            is Int -> {
                try {
                    // dataByteLen is a hex-character width, so 4 gives 2 bytes and an odd width
                    // rounds down. A null width throws here and is turned into 0.
                    dataByteLen!! / 2
                } catch (e: Exception) {
                    0
                }
            }
            is BaseMqttLogicDto -> {
                (funcData as BaseMqttLogicDto).getFuncDataByteLen()
            }
            else -> 0
        }
    }

    fun getFuncIdSize(): Int {
        return if (funcId == null) 0 else 1
    }

    fun getFuncStateSize(): Int {
        return if (funcState == null) 0 else 1
    }

    fun getFuncTypeSize(): Int {
        return if (funcType == null) 0 else 1
    }

    override fun toString(): String {
        return "FuncModuleDto(func_ID=$funcId, func_type=$funcType, func_state=$funcState, func_data=$funcData, byteLength=$byteLength)"
    }

    /**
     * dataByteLen takes no part in equality or the hash, so modules that differ only in that width
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FuncModuleDto<*>) return false

        if (funcId != other.funcId) return false
        if (funcType != other.funcType) return false
        if (funcState != other.funcState) return false
        if (funcData != other.funcData) return false

        return true
    }

    override fun hashCode(): Int {
        val a = (funcId?.hashCode() ?: 0) * 31 + (funcType?.hashCode() ?: 0)
        val b = a * 31 + (funcState?.hashCode() ?: 0)
        val c = b * 31 + (funcData?.hashCode() ?: 0)
        return c
    }


    fun toHexString(): String? {
        // Any exception, such as a missing dataByteLen for an Int payload or an odd-length
        // HexDataDto raising from byteLength, makes the result null instead of a partial string.
        try {
            val sb = StringBuilder()

            // Only the header fields are uppercased; the data hex is appended as produced.
            funcId?.let { sb.append(it.toPaddedHex(2).uppercase(Locale.getDefault())) }

            funcType?.let { sb.append(it.toPaddedHex(2).uppercase(Locale.getDefault())) }

            funcState?.let { sb.append(it.toPaddedHex(2).uppercase(Locale.getDefault())) }

            if (funcData is String) {
                val fd = funcData
                if (fd != null && fd is String && fd.length > 0)
                    sb.append(MqttConversionUtils.toHexString(fd))
            } else if (funcData is Int) {
                val fd = funcData
                if (dataByteLen == null) {
                    throw IllegalArgumentException("fun_data 内容为int 需要指定字节长度")
                }
                if (fd is Int)
                    dataByteLen?.let { sb.append(fd.toPaddedHex(it)) }
            } else if (funcData is BaseMqttLogicDto) {
                (funcData as? BaseMqttLogicDto)?.getHexStr()?.let { sb.append(it) }
            }

            // 总字节长度放在最前面
            sb.insert(0, byteLength.toPaddedHex(2).uppercase(Locale.getDefault()))

            return sb.toString()
        } catch (e: Exception) {
            return null
        }
    }
}

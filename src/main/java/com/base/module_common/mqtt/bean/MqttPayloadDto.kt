/*
 * Gson-mapped MQTT message with a sender and a list of function modules, plus an unserialized id
 * and a type flag set through setTypeZero or setTypeOne.
 */
package com.base.module_common.mqtt.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Arrays

class MqttPayloadDto<T>(
    @SerializedName("msg_sender")
    @Expose
    var msgSender: String = "",
    @SerializedName("msg_body")
    @Expose
    var msgBody: ArrayList<FuncModuleDto<T>>? = null
) {
    var msgId: String? = null
    var dtoType: Int? = null

    val isTypeZero: Boolean
        get() = dtoType != null && dtoType == 0

    val isTypeOne: Boolean
        get() = dtoType != null && dtoType == 1

    /**
     * Only the sender and body are compared, so payloads that differ only in msgId or dtoType are
     * equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MqttPayloadDto<*>) return false

        if (msgSender != other.msgSender) return false
        if (msgBody != other.msgBody) return false

        return true
    }

    override fun hashCode(): Int {
        var result = msgSender.hashCode()
        result = 31 * result + (msgBody?.hashCode() ?: 0)
        return result
    }

    fun setTypeZero() {
        this.dtoType = 0
    }

    fun setTypeOne() {
        this.dtoType = 1
    }

    override fun toString(): String {
        // A null body prints as null.
        val msgBodyStr = Arrays.toString(msgBody?.toTypedArray())
        return "MqttPayloadDto(msg_sender='$msgSender', msg_body=$msgBodyStr dto_type=$dtoType)"
    }

    companion object
}

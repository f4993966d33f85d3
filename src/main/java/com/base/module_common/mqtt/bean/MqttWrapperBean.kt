/*
 * Pairs a payload with the receiving client id and an optional model, and compares them as a value
 * made of all three.
 */
package com.base.module_common.mqtt.bean

class MqttWrapperBean<T>(
    val mqttPayloadDto: MqttPayloadDto<T>?,
    val receiverClientID: String,
    val model: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MqttWrapperBean<*>) return false

        // This relies on MqttPayloadDto.equals, so msgId and dtoType are ignored here too.
        if (mqttPayloadDto != other.mqttPayloadDto) return false
        if (receiverClientID != other.receiverClientID) return false
        if (model != other.model) return false

        return true
    }

    override fun hashCode(): Int {
        // A null payload or model hashes as 0, and each field is folded in with the usual 31
        // multiplier.
        var result = mqttPayloadDto?.hashCode() ?: 0
        result = 31 * result + receiverClientID.hashCode()
        result = 31 * result + (model?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MqttWrapperBean(mqttPayloadDto=$mqttPayloadDto, receiverClientID=$receiverClientID, model=$model)"
    }
}

package com.valvodex.model.event

import com.valvodex.model.control.MqttReceiptDto

/**
 * MqttTemporaryReceiptDto请求成功后发送，同步数据位面
 */
data class MqttReceiptDtoSuccessEvent (var bean: MqttReceiptDto)

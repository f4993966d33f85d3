package com.calverex.smart.activator.ui.kit.bean

/**
 * 可选网关
 */
class DeviceGatewayBean {
    private var uuid: String? = null
    var isOnline: Boolean = false

    fun getUuId(): String? = uuid

    fun setUuId(uuid: String?) {
        this.uuid = uuid
    }
}

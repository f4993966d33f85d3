package com.calverex.smart.activator.ui.kit.bean

import com.calverex.smart.sdk.bean.GatewayAvailableCategoryBean

/**
 * 可选网关
 */
class DeviceGatewayBean {
    private var uuid: String? = null
    var isOnline: Boolean = false
    var name: String? = null
    var productId: String? = null
    var iconUrl: String? = null

    /** Whether the gateway can pair the category being paired, and the first-level categories it takes. */
    var abilityCategory: GatewayAvailableCategoryBean.AvailableCategoryEnum? = null
    var categoryInfos: List<String>? = null

    fun getUuId(): String? = uuid

    fun setUuId(uuid: String?) {
        this.uuid = uuid
    }
}

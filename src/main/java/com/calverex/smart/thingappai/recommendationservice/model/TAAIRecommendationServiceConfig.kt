/*
 * Holds the recommendation service's tunable settings: a session window, a percent bucket size, a
 * minimum score, user and home profile fields, and a resolver that maps a device id to a product
 * id. snapshot copies each field into a fresh instance, so callers can keep a stable view while
 * the original's values are reassigned.
 */
package com.calverex.smart.thingappai.recommendationservice.model

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.api.IThingDeviceListManager
import com.calverex.smart.sdk.bean.ProductBean

class TAAIRecommendationServiceConfig {
    var actionSessionWindowMs = 120_000L
    var dpPercentBucketSize = 5
    /**
     * A devId that parses to a positive Long is treated as a group id, and the group's productId
     * and productVer select a ProductBean through the device plugin. Any other devId, for example
     * a non-numeric one or "0", is looked up as a single device. A missing plugin, device service
     * or device bean makes the result null.
     */
    var productIdResolver: ((String) -> String?)? = { devId: String ->
        val assignedGroupId = devId.toLongOrNull()
        if (assignedGroupId != null && assignedGroupId > 0L) {
            // 分组设备，用 assignedGroupId，先换成groupBean，再通过groupBean的productId和productVer拿到数组里的productBean,最后获取productId
            val groupBean = BusinessInjectManager.getInstance().deviceCoreCache.getGroupBean(assignedGroupId)
            // step1 获取产品插件对象
            val productPlugin: IThingDevicePlugin? = PluginManager.service(IThingDevicePlugin::class.java)

// step2 获取产品对象
            val modelService: IThingDeviceListManager? = productPlugin?.thingSmartDeviceInstance

// step3 调用设备服务方法
            val productBean: ProductBean? = modelService
                ?.getProductBeanByVer(groupBean?.productId, groupBean?.productVer)
            val productId = productBean?.id
            productId

        } else {
//            普通设备
            val deviceBean = BusinessInjectManager.getInstance().deviceCoreCache.getDeviceBean(devId)
            val deviceProductBean: ProductBean? = deviceBean?.productBean
            val productId = deviceProductBean?.id
            productId
        }
    }
    var minScore = 0.4
    var gender = "unknown"
    var country = "unknown"
    var region = "unknown"
    var homeDeviceCount = -1
    var homeRoomCount = -1
    var homeRole = "unknown"

    /**
     * 返回配置快照：
     * 逐一复制当前字段到一个新的配置实例。
     */
    fun snapshot(): TAAIRecommendationServiceConfig {
        val copy = TAAIRecommendationServiceConfig()
        copy.actionSessionWindowMs = actionSessionWindowMs
        copy.dpPercentBucketSize = dpPercentBucketSize
        // The resolver lambda is shared by reference, not duplicated.
        copy.productIdResolver = productIdResolver
        copy.minScore = minScore
        copy.gender = gender
        copy.country = country
        copy.region = region
        copy.homeDeviceCount = homeDeviceCount
        copy.homeRoomCount = homeRoomCount
        copy.homeRole = homeRole
        return copy
    }
}

/*
 * Holds the serializable config for one position. showAd gates display, adStrategyVO holds the
 * strategy details, and toString prints both.
 */
package com.calverex.smart.advertisement.admob.api.bean

import java.io.Serializable

class AdMobConfigCache : Serializable {
    /**
     * 层级1：最外层开关，决定该版位是否展示广告
     */
    var showAd = false

    /**
     * 层级2：配置策略详情
     */
    var adStrategyVO: AdStrategyVO? = null

    override fun toString(): String {
        return "AdMobConfigCache(showAd=$showAd, adStrategyVO=$adStrategyVO)"
    }
}

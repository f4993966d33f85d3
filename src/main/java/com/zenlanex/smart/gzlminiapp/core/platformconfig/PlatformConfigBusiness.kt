package com.zenlanex.smart.gzlminiapp.core.platformconfig

import com.zenlanex.smart.gzlminiapp.core.bean.PanelParamBean
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

/**
 * Cloud requests for a mini app's platform config: the panel config of a device's product (only
 * the sections changed since the given timestamps), or the business-line config of a channel.
 * Both answer the config as JSON text.
 */
internal class PlatformConfigBusiness {

    fun requestPanelMiniAppPlatformConfig(
        miniAppId: String,
        panelParamBean: PanelParamBean,
        listener: OnResponseListener<String>,
    ) {
        val params = mapOf<String, Any?>(
            "miniprogramId" to miniAppId,
            "productId" to panelParamBean.productId,
            "options" to panelParamBean.options,
            "productConfigTimestamp" to panelParamBean.productConfigTimestamp,
            "productPanelPowerTimestamp" to panelParamBean.productPanelPowerTimestamp,
        )
        GZLWrapper.asyncRequest(API_PANEL_CONFIG, "1.0", params, String::class.java, listener)
    }

    fun requestSmartMiniAppPlatformConfig(
        miniAppId: String,
        channelId: String?,
        listener: OnResponseListener<String>,
    ) {
        val params = mapOf<String, Any?>(
            "miniprogramId" to miniAppId,
            "channelId" to channelId,
        )
        GZLWrapper.asyncRequest(API_SMART_CONFIG, "1.0", params, String::class.java, listener)
    }

    private companion object {
        const val API_PANEL_CONFIG = "thing.m.miniprogram.panel.config.get"
        const val API_SMART_CONFIG = "thing.m.miniprogram.platform.config.get"
    }
}

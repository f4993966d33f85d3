/*
 * Supplies a single JsLoadable that reads the asset template gzlDynamicConstant.js and fills its
 * placeholders with runtime properties of one mini app, such as build mode, device level, startup
 * timing, cache state, referrer, trace id, theme and display options. The values are read inside
 * processContent, so they reflect state at the moment the pipeline processes the content. Each
 * getLoadable call builds a fresh loadable.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.AssetJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsTemplate
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.service.MicroServiceManager

/**
 * miniAppProps常量定义
 */
internal class MiniAppPropsArtifact(
    private val miniApp: MiniApp,
) : SingleJsArtifact {

    private fun createMiniAppPropsLoadable(): JsLoadable {
        return object : AssetJsLoadable("mini_app_js/gzlDynamicConstant.js") {
            override fun processContent(rawContentString: String): String? {
                return JsTemplate(rawContentString).apply {
                    set("mode", if (GZLMiniAppUtil.isAppDebug()) "debug" else "release")
                    set("onIde", miniApp.miniAppInfo?.run { isIDEType() }.toString())
                    set("devType", GZLConstantEnv.getInstance().devType.toString())
                    val context = GZLWrapper.getApplication()
                    set("device", DeviceUtil.getLevel(context).getName())
                    set("startUpDuration", GZLMiniAppTrackUtils.getMiniAppPreProcessTime(miniApp.miniAppId).toString())
                    set(
                        "launchType",
                        if (GZLMiniAppTrackUtils.getMiniAppHasCache(miniApp.miniAppId)) "cached" else "uncached"
                    )
                    set("debugLangOn", GZLWrapper.isDebugOpen().toString())
                    set(
                        "referrer",
                        MiniAppStackUtil.instance(miniApp.miniAppId, miniApp.extraId).previousPage
                    )
                    set(
                        "time",
                        GZLMiniAppTrackUtils.getMiniAppStartTimeMap(miniApp.miniAppId).toString()
                    )
                    set("eventIdentifier", miniApp.traceId)

                    // In the theme JSON every double quote is replaced by a single quote, so
                    // {"k":"v"} becomes {'k':'v'}. With no config service or no map, themeInfo is
                    // left unset.
                    getMergeConfigMap()?.run {
                        val str = JSON.toJSONString(this)
                        val jsThemeInfo = str.replace("\"", "'")
                        set("themeInfo", jsThemeInfo)
                    }
                    set("rateOn", (miniApp.extraBundle?.getBoolean("isExperience", false) ?: false).toString())

                    set(
                        "largeScreenDisplayMode",
                        miniApp.config?.largeScreenDisplayMode?.value ?: "contained"
                    )
                }.parse()
            }
        }
    }

    /**
     * Looks up the platform config service by its interface name. If the lookup gives null, this
     * returns null; otherwise it returns the service's merged theme map for this mini app's id,
     * product and channel.
     */
    private fun getMergeConfigMap(): Map<String, Any?>? {
        val configService = MicroServiceManager.getInstance()
            .findServiceByInterface(AbsPlatformConfigService::class.java.name) as AbsPlatformConfigService?
        return configService?.run {
            getMergeConfigAppThemeMap(miniApp.miniAppId, miniApp.productId, miniApp.channelId)
        }
    }


    /**
     * Unlike MiniAppJsArtifact, this does no caching: every call returns a new one-element list
     * with a new loadable.
     */
    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        return listOf(
            createMiniAppPropsLoadable()
        )
    }
}

/*
 * Produces the static-constant script for a JS pipeline: getLoadable returns one asset loadable
 * whose raw text goes through a JsTemplate, and processContent fills it with device, safe-area,
 * system, region, pipeline-feature and global-config values and returns the parsed text.
 * Environment data comes from GZLConstantEnv.getInstance() through lazy fields, so it is first
 * gathered when processContent runs, not when the loadable is built.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.constant.GZLGlobalConfig
import com.zenlanex.smart.gzlminiapp.core.env.DeviceInfo
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.env.SafeInsets
import com.zenlanex.smart.gzlminiapp.core.env.SystemInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.AssetJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsTemplate
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.MicroContext

/**
 * JsArtifact containing configuration variables common to all JS runtimes.
 *
 * Injects variables like:
 * - `platform`, `brand`, `systemVersion`: Device info.
 * - `isPreload`: Preload flag.
 * - `globalConfig`: Global app configuration.
 */
class CommonJsArtifact : SingleJsArtifact {

    private fun createStaticConstantLoadable(jsPipeline: JsPipeline): JsLoadable {
        return object : AssetJsLoadable("mini_app_js/gzlStaticConstant.js") {

            /**
             * On first access this calls initEnv with the application context. deviceInfo,
             * safeInsets and systemInfo all read through this field, so touching any of them runs
             * that initialization first.
             */
            private val gzlConstantEnv: GZLConstantEnv by lazy {
                GZLConstantEnv.getInstance().apply {
                    initEnv(MicroContext.getApplication())
                }
            }

            private val deviceInfo: DeviceInfo by lazy {
                gzlConstantEnv.deviceInfo
            }

            private val safeInsets: SafeInsets by lazy {
                gzlConstantEnv.safeInsets
            }

            private val systemInfo: SystemInfo by lazy {
                gzlConstantEnv.getSystemInfo(null)
            }

            override fun processContent(rawContentString: String): String? {
                // Numbers are written with toString, and feature flags become "true" or "false",
                // with false when the feature is unset. isPreload is always "true" here. Language,
                // brand, appName and timeZone have single quotes escaped, so a value like it's is
                // set as it\'s; the other text values are set unchanged.
                val template = JsTemplate(rawContentString).apply {
                    set("platform", deviceInfo.platform)
                    set("pixelRatio", deviceInfo.pixelRatio.toString())
                    set("safeTop", safeInsets.top.toString())
                    set("safeLeft", safeInsets.left.toString())
                    set("safeRight", safeInsets.right.toString())
                    set("safeBottom", safeInsets.bottom.toString())
                    set("language", systemInfo.language.replace("'", "\\'"))
                    set("systemVersion", systemInfo.systemVersion)
                    set("brand", systemInfo.brand.replace("'", "\\'"))
                    set("containerVersion", GZLMiniAppVersion.getContainerVersion())
                    set("appName", systemInfo.appName.replace("'", "\\'"))
                    set("appVersion", systemInfo.appVersion)
                    set("appIcon", systemInfo.appIcon)
                    set("timeZone", systemInfo.timeZone.replace("'", "\\'"))
                    set("countryCode", systemInfo.countryCode)
                    // 当前所属区域，未获取到时传空字符串
                    set("regionCode", GZLWrapper.getRegionCode() ?: "")
                    // isPreload：是否通过 preload 方式加载小程序
                    set("isPreload", "true")
                    set("isEagerInit", jsPipeline.getFeature("eagerInitJsFramework", false).toString())
                    set("isChannelSupportRawData", jsPipeline.getFeature("useRawDataChannel", false).toString())
                    // APP 下发的全局配置
                    set("globalConfig", GZLGlobalConfig.getGlobalConfigJs())
                }

                return template.parse()
            }
        }
    }

    /**
     * A new loadable is built on each call, so its lazy values and feature flags belong to that
     * call's pipeline, and a later call gathers them again.
     */
    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> = listOf(createStaticConstantLoadable(jsPipeline))
}

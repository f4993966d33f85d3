/*
 * Fills the static-constant script asset with device, safe-area, system and app values. Each key
 * is wrapped by replaceChar into a ${key} placeholder and paired with its value, and the injection
 * chain replaces every occurrence in the asset text. The environment and the three info objects
 * are read lazily, once per instance, so the values are those seen at the first call and are
 * reused afterwards.
 */
package com.zenlanex.smart.gzlminiapp.webview.js

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.env.DeviceInfo
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.env.SafeInsets
import com.zenlanex.smart.gzlminiapp.core.env.SystemInfo
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.MicroContext

/**
 * jssdk 中的静态常量设置为单例，避免多次init
 */
internal class GZLJSStaticConstantContent : IGZLJSInjectContent {

    /**
     * Initialised only on first access: the shared GZLConstantEnv receives initEnv with the
     * application context before any of the values below are read from it.
     */
    private val constantEnv by lazy {
        GZLConstantEnv.getInstance()
            .apply {
                this.initEnv(MicroContext.getApplication())
            }
    }

    private val deviceInfo by lazy {
        constantEnv.deviceInfo
    }

    private val safeInsets by lazy {
        constantEnv.safeInsets
    }

    private val systemInfo by lazy {
        // Passes null to getSystemInfo; the result is cached for the life of this instance.
        constantEnv.getSystemInfo(null)
    }

    /**
     * miniApp is ignored, so every app gets the same pairs. For example, "platform".replaceChar()
     * yields "${platform}", and each occurrence of it is replaced by deviceInfo.platform. Single
     * quotes in language, brand and timeZone are escaped with a backslash, while the other values
     * are inserted as they are. A null region code becomes an empty string, and isPreload is
     * always "true".
     */
    override fun contentReplace(miniApp: MiniApp?): Array<Pair<String, String>> {
        return arrayOf(
            "platform".replaceChar() to deviceInfo.platform,
            "pixelRatio".replaceChar() to deviceInfo.pixelRatio.toString(),
            "safeTop".replaceChar() to safeInsets.top.toString(),
            "safeLeft".replaceChar() to safeInsets.left.toString(),
            "safeRight".replaceChar() to safeInsets.right.toString(),
            "safeBottom".replaceChar() to safeInsets.bottom.toString(),
            "language".replaceChar() to systemInfo.language.replace("'", "\\'"),
            "systemVersion".replaceChar() to systemInfo.systemVersion,
            "brand".replaceChar() to systemInfo.brand.replace("'", "\\'"),
            "containerVersion".replaceChar() to GZLMiniAppVersion.getContainerVersion(),
            "appName".replaceChar() to systemInfo.appName,
            "appVersion".replaceChar() to systemInfo.appVersion,
            "appIcon".replaceChar() to systemInfo.appIcon,
            "timeZone".replaceChar() to systemInfo.timeZone.replace("'", "\\'"),
            "countryCode".replaceChar() to systemInfo.countryCode,
            "regionCode".replaceChar() to (GZLWrapper.getRegionCode() ?: ""),
            "isPreload".replaceChar() to "true",
        )
    }

    /**
     * gzlStaticConstant.js
     */
    override fun jsAssetsName(): String = "mini_app_js/gzlStaticConstant.js"

    override fun jsContent(): String? = null
}

/*
 * Holds the settings passed to the SDK at start-up: an immutable data class for most options,
 * three mutable properties, a factory for a preset default, and a fluent Builder. The Builder
 * keeps values in private fields, and each setter returns the same Builder, so calls chain in any
 * order. build() then checks the app id, creates the data class from those fields and copies the
 * three mutable settings onto the result. Because those three live in the class body, data-class
 * equality, hashing, toString and copy() ignore them, and copy() resets them to their initial
 * values.
 */
package com.galnevex.businesssdk.config

import android.content.Context
import android.view.Gravity

/**
 * 业务SDK配置类
 * 包含SDK初始化所需的所有配置信息
 */
data class BusinessSdkConfig(
    /**
     * 应用ID
     */
    val appId: String,
    
    /**
     * 是否开启调试模式
     */
    val debugMode: Boolean = false,
    
    /**
     * 是否启用通知功能
     */
    val enableNotification: Boolean = false,
    
    /**
     * 通知图标资源ID
     */
    val notificationIconResId: Int? = null,
    
    /**
     * 通知点击打开的Activity类型
     */
    @Transient
    val notificationClickActivity: Class<*>? = null,
    
    /**
     * 是否使用X5 WebView
     */
    val useX5WebView: Boolean = true,
    
    /**
     * WebView加载的URL
     */
    val webViewUrl: String = "",

    val useMediaSession: Boolean = true,
    
    /**
     * 各模块的特定配置
     * 键为模块名称，值为模块配置
     */
    val moduleConfigs: Map<String, ModuleConfig> = emptyMap(),
    val thirdPartyUserId: String? = null,
    val thirdPartyCtei: String? = null
) {
    /**
     * 是否允许原生播放
     */
    var allowNativePlayback: Boolean? = null
    /**
     * Set only after construction, like the other body properties; no range is checked here or in
     * the Builder.
     */
    var paymentType: Int = 0
    
    /**
     * 悬浮播放器默认位置
     * 使用 Gravity 常量值：
     * - Gravity.START (8388611): 左上角 (默认)
     * - Gravity.END (8388613): 右上角
     * - Gravity.TOP or Gravity.START: 左上角
     * - Gravity.TOP or Gravity.END: 右上角
     * - Gravity.BOTTOM or Gravity.START: 左下角
     * - Gravity.BOTTOM or Gravity.END: 右下角
     */
    var floatingPlayerDefaultGravity: Int = Gravity.START
    
    companion object {
        /**
         * 创建默认配置
         */
        fun createDefault(context: Context): BusinessSdkConfig {
            // Unlike the constructor defaults, this preset turns notifications on and uses the
            // package name as appId. The icon, click activity and both third-party ids stay null,
            // and three module entries are filled in, each enabled.
            return BusinessSdkConfig(
                appId = context.packageName,
                debugMode = false,
                enableNotification = true,
                useX5WebView = true,
                webViewUrl = "",
                useMediaSession = true,
                moduleConfigs = mapOf(
                    "core" to ModuleConfig("core", true, mapOf()),
                    "player" to ModuleConfig("player", true, mapOf(
                        "useExoPlayer" to true,
                        "enableCache" to true
                    )),
                    "webview" to ModuleConfig("webview", true, mapOf(
                        "useX5" to true
                    ))
                ),
            ).apply {
                // These assign the same values the property initializers already give, and
                // floatingPlayerDefaultGravity keeps Gravity.START.
                this.allowNativePlayback = null
                this.paymentType = 0
            }
        }
    }
    
    /**
     * 配置构建器
     */
    class Builder {
        /**
         * Empty until setAppId is called, and build() rejects it while it is blank.
         */
        private var appId: String = ""
        private var debugMode: Boolean = false
        /**
         * Defaults to true here although the constructor default is false, so a Builder-made
         * config enables notifications unless told otherwise.
         */
        private var enableNotification: Boolean = true
        private var notificationIconResId: Int? = null
        private var notificationClickActivity: Class<*>? = null
        private var useX5WebView: Boolean = true
        private var webViewUrl: String = ""
        private var useMediaSession: Boolean = true
        /**
         * Keyed by module name; mutable only inside the Builder and copied out at build time.
         */
        private val moduleConfigs: MutableMap<String, ModuleConfig> = mutableMapOf()
        private var allowNativePlayback: Boolean? = null
        private var paymentType: Int = 0
        private var floatingPlayerDefaultGravity: Int = Gravity.START
        private var thirdPartyUserId: String? = null
        private var thirdPartyCtei: String? = null
        
        /**
         * 设置应用ID
         */
        fun setAppId(appId: String) = apply { this.appId = appId }
        
        /**
         * 设置是否开启调试模式
         */
        fun setDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }
        
        /**
         * 设置是否启用通知功能
         */
        fun setEnableNotification(enableNotification: Boolean) = apply { this.enableNotification = enableNotification }
        
        /**
         * 设置通知图标资源ID
         */
        fun setNotificationIconResId(iconResId: Int?) = apply { this.notificationIconResId = iconResId }
        
        /**
         * 设置通知点击打开的Activity类型
         */
        fun setNotificationClickActivity(activityClass: Class<*>?) = apply { this.notificationClickActivity = activityClass }
        
        /**
         * 设置是否使用X5 WebView
         */
        fun setUseX5WebView(useX5WebView: Boolean) = apply { this.useX5WebView = useX5WebView }
        
        /**
         * 设置WebView加载的URL
         */
        fun setWebViewUrl(webViewUrl: String) = apply { this.webViewUrl = webViewUrl }
        
        /**
         * 设置是否使用MediaSession
         */
        fun setUseMediaSession(useMediaSession: Boolean) = apply { this.useMediaSession = useMediaSession }
        
        /**
         * 添加模块配置
         */
        fun addModuleConfig(moduleName: String, enabled: Boolean = true, options: Map<String, Any> = emptyMap()) = apply {
            // A second call with the same name replaces the earlier entry, so the last call wins,
            // and each entry's own name equals its key.
            this.moduleConfigs[moduleName] = ModuleConfig(moduleName, enabled, options)
        }
        
        /**
         * 移除模块配置
         */
        fun removeModuleConfig(moduleName: String) = apply {
            // Removing a name that was never added leaves the map unchanged.
            this.moduleConfigs.remove(moduleName)
        }
    /**
     * 设置是否允许原生播放
     * @param allow true 允许原生播放，false 不允许
     */
    fun setAllowNativePlayback(allow: Boolean?): Builder {
        // null is accepted and matches the initial value.
        this.allowNativePlayback = allow
        return this
    }
    /**
     * 设置支付类型
     */
        fun setPaymentType(paymentType: Int): Builder {
            // Stored without validation; the Builder starts from 0, the same value the config
            // itself starts from.
            this.paymentType = paymentType
            return this
        }
        
    /**
     * 设置悬浮播放器默认位置
     * @param gravity 使用 Gravity 常量值
     *               - Gravity.START (8388611): 左上角
     *               - Gravity.END (8388613): 右上角
     *               - Gravity.TOP or Gravity.START: 左上角
     *               - Gravity.TOP or Gravity.END: 右上角
     *               - Gravity.BOTTOM or Gravity.START: 左下角
     *               - Gravity.BOTTOM or Gravity.END: 右下角
     */
    fun setFloatingPlayerDefaultGravity(gravity: Int): Builder {
        // The value is stored as given; nothing checks that it is a valid Gravity combination.
        this.floatingPlayerDefaultGravity = gravity
        return this
    }
        
        /**
         * 构建配置实例
         */
        fun build(): BusinessSdkConfig {
            // isBlank also rejects whitespace-only ids such as "  ", so a Builder whose setAppId
            // was never called always fails here with IllegalArgumentException.
            if (appId.isBlank()) {
                throw IllegalArgumentException("appId cannot be empty")
            }
            
            // toMap() copies the module map, so later addModuleConfig or removeModuleConfig calls
            // on this Builder do not change configs already built.
            val params = BusinessSdkConfig(
                appId = appId,
                debugMode = debugMode,
                enableNotification = enableNotification,
                notificationIconResId = notificationIconResId,
                notificationClickActivity = notificationClickActivity,
                useX5WebView = useX5WebView,
                webViewUrl = webViewUrl,
                useMediaSession = useMediaSession,
                moduleConfigs = moduleConfigs.toMap(),
                thirdPartyUserId = thirdPartyUserId,
                thirdPartyCtei = thirdPartyCtei
            )
            
            // The three body properties are not constructor parameters, so they are assigned
            // afterwards. this@Builder is needed because inside apply the bare names refer to the
            // new config's own properties.
            return params.apply {
                this.allowNativePlayback = this@Builder.allowNativePlayback
                this.paymentType = this@Builder.paymentType
                this.floatingPlayerDefaultGravity = this@Builder.floatingPlayerDefaultGravity
            }
        }

        /**
         * Like every setter, this only affects configs built after the call; null is accepted and
         * is the initial value.
         */
        fun setThirdPartyUserId(userId: String?): Builder {
            this.thirdPartyUserId = userId
            return this
        }

        /**
         * Stored as given, null included, and passed to the constructor by build().
         */
        fun setThirdPartyCtei(ctei: String?): Builder {
            this.thirdPartyCtei = ctei
            return this
        }
    }
}

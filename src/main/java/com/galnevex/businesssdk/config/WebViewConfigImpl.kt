package com.galnevex.businesssdk.config

/**
 * Implementation of WebView configuration presets
 */
object WebViewConfigImpl {

    /**
     * Create a config based on SDK configuration
     */
    fun createFromSdkConfig(sdkConfig: BusinessSdkConfig): WebViewConfig {
        // allowFileAccess and allowMixedContent keep their default of true. Only the production
        // preset turns them off.
        return WebViewConfig(
            debugMode = sdkConfig.debugMode,
            enableJavaScript = true,
            enableDomStorage = true
        )
    }

    /**
     * Create a debug-friendly config with all debugging features enabled
     */
    fun createDebugConfig(): WebViewConfig {
        return WebViewConfig(
            debugMode = true,
            enableJavaScript = true,
            enableDomStorage = true,
            allowFileAccess = true,
            allowMixedContent = true
        )
    }

    /**
     * Create a secure production config
     */
    fun createProductionConfig(): WebViewConfig {
        // Unlike the other presets, this one disables file access and mixed content. cacheMode and
        // userAgent keep their defaults.
        return WebViewConfig(
            debugMode = false,
            enableJavaScript = true,
            enableDomStorage = true,
            allowFileAccess = false,
            allowMixedContent = false
        )
    }

    /**
     * Create default config
     */
    fun createDefault(): WebViewConfig {
        return WebViewConfig()
    }
}

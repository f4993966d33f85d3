package com.zenlanex.smart.gzlminiapp.smart.adapter

import android.app.Application
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig

/**
 * The config the host app hands to GZLMiniAppSDK.init: the adapters it has. The theme adapter is
 * the app-wide one of AppThemeUtil.
 */
object MiniAppHostConfig {
    @JvmStatic
    fun create(application: Application): MiniAppConfig = MiniAppConfig().apply {
        envSettingAdapter = EnvSettingAdapter(application)
        networkAdapter = NetworkAdapter()
        userAdapter = UserAdapter()
        themeAdapter = AppThemeUtil.getThemeConfigUtil(null)
        mmkvAdapter = MMKVAdapter()
        toolsAdapter = ToolsAdapter()
        requestCacheAdapter = RequestCacheAdapter()
    }
}

/*
 * Every call goes to the configCenterAdapter of the current MiniAppConfig, which is looked up on
 * each call. An implementer needs no state, and each call throws IllegalStateException if init has
 * not run. In this app, each value is the caller's default and the json is null.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IConfigCenterAdapter

interface ConfigCenterWrapper : IConfigCenterAdapter {
    override fun getConfigCenterJson(configPath: String, key: String): String? =
        MiniAppConfig.config.configCenterAdapter.getConfigCenterJson(configPath, key)

    override fun valueString(configPath: String, key: String, defaultValue: String): String =
        MiniAppConfig.config.configCenterAdapter.valueString(configPath, key, defaultValue)

    override fun valueBoolean(configPath: String, key: String, defaultValue: Boolean): Boolean =
        MiniAppConfig.config.configCenterAdapter.valueBoolean(configPath, key, defaultValue)
}

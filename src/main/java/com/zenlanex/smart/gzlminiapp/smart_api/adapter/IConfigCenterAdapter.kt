package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Values the cloud's config center hands to the app.
 */
interface IConfigCenterAdapter {
    fun getConfigCenterJson(configPath: String, key: String): String?

    fun valueString(configPath: String, key: String, defaultValue: String): String

    fun valueBoolean(configPath: String, key: String, defaultValue: Boolean): Boolean
}

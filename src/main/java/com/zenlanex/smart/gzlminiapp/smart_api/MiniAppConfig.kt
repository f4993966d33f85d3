/*
 * Holds the host's adapters in one process-wide config, which the container reads through
 * MiniAppConfig.config. The host assigns every lateinit field, as MiniAppHostConfig.create does,
 * and then passes the object to init. Reading config before init throws IllegalStateException.
 * Reading a field that was never assigned throws UninitializedPropertyAccessException.
 */
package com.zenlanex.smart.gzlminiapp.smart_api

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IConfigCenterAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IDeviceCoreAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IDomainServiceAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEnvSettingAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEventLogReportAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMarketingBoothAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.INetworkAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.INetworkHighWayAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IRequestCacheAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IRouterAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IThemeAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IToolsAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IUserAdapter

/**
 * The host's adapters that the container works through; the host hands one config to
 * GZLMiniAppSDK.init before any mini app opens.
 */
class MiniAppConfig {
    /**
     * None of these fields has a default, so each must be assigned before the container first
     * reads it.
     */
    lateinit var configCenterAdapter: IConfigCenterAdapter
    lateinit var deviceCoreAdapter: IDeviceCoreAdapter
    lateinit var domainServiceAdapter: IDomainServiceAdapter
    lateinit var envSettingAdapter: IEnvSettingAdapter
    lateinit var eventLogReportAdapter: IEventLogReportAdapter
    lateinit var marketingBoothAdapter: IMarketingBoothAdapter
    lateinit var mmkvAdapter: IMMKVAdapter
    lateinit var networkAdapter: INetworkAdapter
    lateinit var networkHighWayAdapter: INetworkHighWayAdapter
    lateinit var requestCacheAdapter: IRequestCacheAdapter
    lateinit var routerAdapter: IRouterAdapter
    lateinit var themeAdapter: IThemeAdapter
    lateinit var toolsAdapter: IToolsAdapter
    lateinit var userAdapter: IUserAdapter

    companion object {
        /**
         * Volatile, so a config set on one thread is seen by readers on other threads.
         */
        @Volatile
        private var current: MiniAppConfig? = null

        /**
         * This fails at once with a message naming init, rather than with a null error further on.
         */
        val config: MiniAppConfig
            get() = checkNotNull(current) { "GZLMiniAppSDK.init was not called with a MiniAppConfig" }

        /**
         * A null config keeps the one set before.
         */
        fun init(config: MiniAppConfig?) {
            // A later non-null call replaces the config. Wrappers such as ConfigCenterWrapper read
            // config on every call, so they switch to the new adapters at once.
            if (config != null) {
                current = config
            }
        }
    }
}

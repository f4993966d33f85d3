package com.galnevex.businesssdk.config

import android.content.Context
import com.google.gson.Gson
import com.galnevex.businesssdk.ErrorLogger
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.network.NetworkConfig
import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.utils.SharedPrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Manages SDK configuration state
 */
class ConfigManager private constructor(
    private val context: Context,
    private val appKey: String,
    private val debug: Boolean
) {
    private val gson = Gson()
    private val sharedPrefsHelper = SharedPrefsHelper(context, "business_sdk_config")
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private var config: BusinessSdkConfig? = null
    private val availableModules = mutableSetOf<String>()

    companion object {
        @Volatile
        private var INSTANCE: ConfigManager? = null

        /**
         * Get the singleton instance using a config object
         */
        
        fun getInstance(context: Context, config: BusinessSdkConfig): ConfigManager {
            // The first call fixes the instance; later calls return it and ignore their context
            // and config arguments.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ConfigManager(
                    context.applicationContext,
                    config
                ).also { INSTANCE = it }
            }
        }
    }

    
    private constructor(context: Context, config: BusinessSdkConfig) : this(
        context,
        config.appId,
        config.debugMode
    ) {
        // Writing the given config to the cache here replaces whatever an earlier run stored.
        this.config = config
        // Cache this config
        saveConfigToCache(config)
    }

    /**
     * Create a default configuration if none is provided
     */
    private fun createDefaultConfig(): BusinessSdkConfig {
        return BusinessSdkConfig.createDefault(context)
    }

    /**
     * Initialize the configuration manager
     * Step 1: Check if cached config exists
     * Step 2: If not, use provided initConfig
     * Step 3: If no config available, use default config
     */
    fun initialize(
        initConfig: Map<String, ModuleConfig>? = null,
        callback: (Boolean) -> Unit
    ) {
        // 同步配置到NetworkConfig
        syncApiConfigToNetworkConfig()
        
        // 如果已经有配置，直接返回成功
        if (config != null) {
            // The callback runs synchronously on the caller's thread and every path reports true.
            // Instances built by getInstance already hold a config, so they return here.
            callback(true)
            return
        }
        
        // Check if we have a cached config
        val cachedConfig = loadCachedConfig()
        // A readable cached config wins over initConfig, so a non-empty initConfig is only used
        // when the cache is absent or unparsable.
        if (cachedConfig != null) {
            Logger.d("ConfigManager", "Loaded config from cache")
            config = cachedConfig
            callback(true)
            return
        }
        
        // If we have an initConfig, use it
        if (initConfig != null && initConfig.isNotEmpty()) {
            config = BusinessSdkConfig(
                appId = appKey,
                debugMode = debug,
                moduleConfigs = initConfig
            )
            saveConfigToCache(config!!)
            callback(true)
            return
        }
        
        // Fall back to default config
        config = createDefaultConfig()
        saveConfigToCache(config!!)
        callback(true)
    }
    
    /**
     * 同步SDK配置到NetworkConfig，确保网络层使用相同的配置
     */
    private fun syncApiConfigToNetworkConfig() {
        // Failures are only logged, so initialize still goes on to resolve a config.
        try {
            Logger.d("ConfigManager", "同步网络配置, debug模式: $debug")
            
            // 设置网络日志级别，根据debug模式
            NetworkConfig.Request.isLogEnabled = debug
            // BODY when debugging, BASIC otherwise.
            NetworkConfig.Request.logLevel = if (debug) 
                NetworkConfig.LogLevel.BODY else NetworkConfig.LogLevel.BASIC
            
            // 设置Logger模式
            Logger.setModeDevelopers(debug)
            
            // 同步Retrofit管理器设置
            RetrofitManager.initNetworkDebug(debug)
            
        } catch (e: Exception) {
            Logger.e("ConfigManager", "Error syncing API config to NetworkConfig", e)
        }
    }

    /**
     * Load cached configuration from SharedPreferences
     */
    private fun loadCachedConfig(): BusinessSdkConfig? {
        val json = sharedPrefsHelper.getString("config_data", "")
        if (json.isEmpty()) {
            Logger.d("ConfigManager", "No config found in cache")
            return null
        }

        // A parse failure yields null, so initialize falls through and the next save overwrites
        // the unreadable entry.
        return try {
            gson.fromJson(json, BusinessSdkConfig::class.java)
        } catch (e: Exception) {
            ErrorLogger.log(e, StringBuilderFactory.create("Error parsing cached config: "), "ConfigManager")
            null
        }
    }

    /**
     * Save configuration to SharedPreferences
     */
    private fun saveConfigToCache(config: BusinessSdkConfig) {
        val json = gson.toJson(config)
        sharedPrefsHelper.putString("config_data", json)
        // Save timestamp
        sharedPrefsHelper.putLong("config_timestamp", System.currentTimeMillis())
        Logger.d("ConfigManager", "Config saved to cache")
    }

    /**
     * Check if a module is enabled
     */
    fun isModuleEnabled(moduleName: String): Boolean {
        // 只有在availableModules包含该模块时才返回enabled状态
        if (!availableModules.contains(moduleName)) {
            // Registration is required even when the config enables the module.
            return false
        }

        return config?.moduleConfigs?.get(moduleName)?.enabled ?: false
    }

    /**
     * Register a module as available
     * This must be called before attempting to use the module
     */
    fun registerAvailableModule(moduleName: String) {
        // Registering the same name twice has no extra effect.
        availableModules.add(moduleName)
    }

    /**
     * Get configuration for a specific module
     */
    fun getModuleConfig(moduleName: String): ModuleConfig? {
        // 只有在availableModules包含该模块时才返回配置
        if (!availableModules.contains(moduleName)) {
            return null
        }

        return config?.moduleConfigs?.get(moduleName)
    }

    /**
     * Get a module option with default value
     */
    fun <T> getModuleOption(moduleName: String, key: String, defaultValue: T): T {
        // 只有在availableModules包含该模块时才返回选项
        if (!availableModules.contains(moduleName)) {
            return defaultValue
        }
        
        // Gson reads untyped JSON numbers as Double, so an option saved as 3 comes back from the
        // cache as 3.0.
        val moduleConfig = config?.moduleConfigs?.get(moduleName)
        // T is erased, so this cast never fails here. A value of the wrong type is returned and
        // fails where the caller uses it.
        @Suppress("UNCHECKED_CAST")
        return (moduleConfig?.options?.get(key) as? T) ?: defaultValue
    }

    /**
     * Reset to default configuration
     */
    fun resetToDefaultConfig(callback: (Boolean) -> Unit) {
        // The cache is overwritten. Registered modules are kept.
        config = createDefaultConfig()
        saveConfigToCache(config!!)
        callback(true)
    }

    /**
     * A null, empty or whitespace-only URL falls back to the built-in address.
     */
    val webViewUrl: String
        get() = config?.webViewUrl?.takeIf { it.isNotBlank() } ?: "https://m.sdkhost.example/gatekeeper/aiot-common-h5"
        
    fun useX5WebView(): Boolean {
        // Defaults to true when no config is loaded.
        return config?.useX5WebView ?: true // Default to true
    }
}

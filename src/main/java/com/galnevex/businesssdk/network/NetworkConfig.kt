/*
 * Groups process-wide mutable network settings in nested singletons: request logging switches, a
 * cache flag, the API base URL and a logging-level enum.
 */
package com.galnevex.businesssdk.network

/**
 * 网络配置文件
 */
object NetworkConfig {
    
    object Request {
        private var maxRetries: Int = 3
        var isLogEnabled: Boolean = true
        var logLevel: LogLevel = LogLevel.BODY
    }
    
    object Cache {
        private var isEnabled: Boolean = true
    }
    object Api {
        var BASE_URL = "https://api.sdk-vendor.example/"
    }


    
    enum class LogLevel {
        NONE, BASIC, HEADERS, BODY
    }
}

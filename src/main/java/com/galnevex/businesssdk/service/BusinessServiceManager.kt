/*
 * Keeps one process-wide manager whose business and audio services are built lazily on first
 * access; getInstance must be called first, and dispose tears both down and clears the instance so
 * a later getInstance builds a new one.
 */
package com.galnevex.businesssdk.service

import android.content.Context

/**
 * 业务服务管理器
 * 单例模式，统一管理BusinessService和AudioService实例
 */
class BusinessServiceManager private constructor(private val context: Context) {
    
    companion object {
        @Volatile
        private var instance: BusinessServiceManager? = null
        
        fun getInstance(context: Context): BusinessServiceManager {
            // Rechecks under the lock so racing threads create only one manager.
            return instance ?: synchronized(this) {
                instance ?: BusinessServiceManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
    
    // 业务服务实例
    val businessService: BusinessService by lazy {
        BusinessServiceImpl(context)
    }
    
    // 音频服务实例
    val audioService: AudioService by lazy {
        AudioServiceImpl(context)
    }
    
    /**
     * 释放资源
     */
    fun dispose() {
        (businessService as? BusinessServiceImpl)?.dispose()
        (audioService as? AudioServiceImpl)?.dispose()
        instance = null
    }
}

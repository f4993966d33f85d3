/*
 * Holds an optional factory that builds a FloatingPlayerProvider from a Context.
 * createAndRegisterProvider runs the factory and hands the result to FloatingPlayerManager,
 * replacing any provider already there, while getFloatingPlayerProvider builds one without
 * registering it. Each call runs the factory again, so every call yields whatever instance the
 * factory returns at that moment.
 */
package com.galnevex.businesssdk.service

import android.content.Context
import com.galnevex.businesssdk.utils.Logger

/**
 * 悬浮播放器提供者注册管理器
 * 支持在外部请求悬浮播放器时自动创建并注册提供者
 */
object FloatingPlayerProviderRegistry {

    private const val TAG = "FloatingPlayerProviderRegistry"

    // 提供者工厂方法
    @Volatile
    private var providerFactory: ((Context) -> FloatingPlayerProvider)? = null

    /**
     * 注册悬浮播放器提供者工厂方法
     * @param factory 创建提供者的工厂方法
     */
    @JvmStatic
    fun registerProviderFactory(factory: (Context) -> FloatingPlayerProvider) {
        providerFactory = factory
        Logger.d(TAG, "悬浮播放器提供者工厂已注册")
    }

    /**
     * 清除悬浮播放器提供者工厂
     */
    @JvmStatic
    fun clearProviderFactory() {
        // Clearing does not unregister a provider already handed to FloatingPlayerManager; it only
        // stops new ones from being created.
        providerFactory = null
        Logger.d(TAG, "悬浮播放器提供者工厂已清除")
    }

    /**
     * 检查是否已注册提供者工厂
     * @return 是否已注册
     */
    @JvmStatic
    fun hasProviderFactory(): Boolean {
        return providerFactory != null
    }

    /**
     * 创建并注册悬浮播放器提供者
     * 如果有工厂方法，则创建提供者并注册到 FloatingPlayerManager
     * @param context 当前上下文
     * @return 是否成功创建并注册了提供者
     */
    @JvmStatic
    fun createAndRegisterProvider(context: Context): Boolean {
        // Returns false both when no factory is set and when the factory throws, so callers cannot
        // tell these cases apart from the result alone.
        return try {
            providerFactory?.let { factory ->
                val provider = factory(context)
                FloatingPlayerManager.registerFloatingPlayerProvider(provider)
                Logger.d(TAG, "悬浮播放器提供者创建并注册成功")
                true
            } ?: run {
                Logger.w(TAG, "悬浮播放器提供者工厂未注册")
                false
            }
        } catch (e: Exception) {
            Logger.e(TAG, "创建悬浮播放器提供者失败", e)
            false
        }
    }

    /**
     * 通过工厂方法创建悬浮播放器提供者
     * @param context 当前上下文
     * @return FloatingPlayerProvider实例，如果创建失败则返回null
     */
    @JvmStatic
    fun getFloatingPlayerProvider(context: Context): FloatingPlayerProvider? {
        return try {
            // A missing factory and a throwing factory both yield null.
            providerFactory?.invoke(context) ?: run {
                Logger.w(TAG, "悬浮播放器提供者工厂未注册")
                null
            }
        } catch (e: Exception) {
            Logger.e(TAG, "创建悬浮播放器提供者失败", e)
            null
        }
    }
}

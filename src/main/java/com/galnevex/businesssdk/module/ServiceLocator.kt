/*
 * Keeps one implementation per Class key in a concurrent map as a process-wide registry;
 * registering the same class again replaces the earlier instance. Writes are synchronized on the
 * object, while reads go straight to the map.
 */
package com.galnevex.businesssdk.module

import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 简单的服务定位器
 */
object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Any>()
    
    /**
     * 注册服务
     */
    @Synchronized
    fun <T : Any> register(serviceClass: Class<T>, implementation: T) {
        services[serviceClass] = implementation
        Logger.d("ServiceLocator", "服务已注册: ${serviceClass.simpleName}")
    }
    
    /**
     * 获取服务，未注册时抛出 IllegalStateException
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(serviceClass: Class<T>): T {
        // On a miss it logs a warning, then throws; keys match exactly, so an instance registered
        // under an interface is found only through that interface's Class.
        return services[serviceClass] as? T
            ?: throw IllegalStateException("服务未注册: ${serviceClass.simpleName}")
            .also { Logger.w("ServiceLocator", "服务未注册: ${serviceClass.simpleName}") }
    }
    
    /**
     * 检查服务是否已注册
     */
    fun isRegistered(serviceClass: Class<*>): Boolean {
        return services.containsKey(serviceClass)
    }
    
    /**
     * 清除所有服务
     */
    @Synchronized
    fun clear() {
        services.clear()
        Logger.d("ServiceLocator", "所有服务已清除")
    }
    
    /**
     * 注销服务
     */
    @Synchronized
    fun unregister(serviceClass: Class<*>) {
        services.remove(serviceClass)
        Logger.d("ServiceLocator", "服务已注销: ${serviceClass.simpleName}")
    }
}

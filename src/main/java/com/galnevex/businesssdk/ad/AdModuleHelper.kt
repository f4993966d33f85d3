/*
 * Starts an optional ad service only when the build flag enables it, finding the service class by
 * name at run time. initAdModule checks isAdModuleAvailable first and turns any failure into a
 * false result.
 */
package com.galnevex.businesssdk.ad

import com.galnevex.businesssdk.BuildConfig
import com.galnevex.businesssdk.utils.Logger

object AdModuleHelper {
    
    fun initAdModule(): Boolean {
        if (!isAdModuleAvailable()) {
            Logger.d("AdModuleHelper", "广告模块未启用，跳过初始化")
            return false
        }
        
        return try {
            // The ad module is optional, so it is reached by reflection
            val adServiceClass = Class.forName("com.galnevex.admodule.AdService")
            val initMethod = adServiceClass.getMethod("init")
            val getInstanceMethod = adServiceClass.getMethod("getInstance")
            // getInstance is invoked with a null receiver, as a static method, and init then runs
            // on the object it returns; a missing class or method lands in the catch.
            val adService = getInstanceMethod.invoke(null)
            initMethod.invoke(adService)
            
            Logger.d("AdModuleHelper", "广告模块初始化成功")
            true
        } catch (e: Exception) {
            Logger.e("AdModuleHelper", "广告模块初始化失败: ${e.message}")
            false
        }
    }
    
    fun isAdModuleAvailable(): Boolean {
        val enabled = BuildConfig.INCLUDE_AD_MODULE
        Logger.d("AdModuleHelper", "广告模块是否启用: $enabled")
        return enabled
    }
}

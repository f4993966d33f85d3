/*
 * Starts an optional AI service only when the build flag enables it, finding the service class by
 * name at run time. initAIModule checks isAIModuleAvailable first and turns any failure into a
 * false result.
 */
package com.galnevex.businesssdk.ai

import com.galnevex.businesssdk.BuildConfig
import com.galnevex.businesssdk.utils.Logger

object AIModuleHelper {
    
    fun initAIModule(): Boolean {
        if (!isAIModuleAvailable()) {
            Logger.d("AIModuleHelper", "AI模块未启用，跳过初始化")
            return false
        }
        
        return try {
            // The AI module is optional, so it is reached by reflection
            val aiServiceClass = Class.forName("com.galnevex.aimodule.AIService")
            val initMethod = aiServiceClass.getMethod("init")
            val getInstanceMethod = aiServiceClass.getMethod("getInstance")
            // getInstance is invoked with a null receiver, as a static method, and init then runs
            // on the object it returns; a missing class or method lands in the catch.
            val aiService = getInstanceMethod.invoke(null)
            initMethod.invoke(aiService)
            
            Logger.d("AIModuleHelper", "AI模块初始化成功")
            true
        } catch (e: Exception) {
            Logger.e("AIModuleHelper", "AI模块初始化失败: ${e.message}")
            false
        }
    }
    
    fun isAIModuleAvailable(): Boolean {
        val enabled = BuildConfig.INCLUDE_AI_MODULE
        Logger.d("AIModuleHelper", "AI模块是否启用: $enabled")
        return enabled
    }
}

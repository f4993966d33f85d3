/*
 * Holds one module's name, enabled flag and free-form options map; getOption reads an option by
 * key and falls back to the caller's default.
 */
package com.galnevex.businesssdk.config

/**
 *模块配置, 用于实现该Module初始化所需要的配置
 */
data class ModuleConfig(
    val moduleName: String,                     //模块名称
    val enabled: Boolean,                     // 是否启用
    val options: Map<String, Any>                //自定义业务配置
){
    /**
     * 安全获取配置选项
     */
    fun <T> getOption(key: String, defaultValue: T): T {
        return try {
            // A missing key yields defaultValue rather than null.
            if (options.containsKey(key)) {
                @Suppress("UNCHECKED_CAST")
                options[key] as T
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            defaultValue
        }
    }
}

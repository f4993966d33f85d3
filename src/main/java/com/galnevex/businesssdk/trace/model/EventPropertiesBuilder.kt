/*
 * Collects string key/value pairs through chained calls, where a later put with the same key
 * overwrites an earlier one.
 */
package com.galnevex.businesssdk.trace.model

/**
 * 事件属性构建器
 *
 * 帮助构建结构化的事件属性Map
 */
internal class EventPropertiesBuilder {
    private val properties = mutableMapOf<String, String>()

    /**
     * 添加字符串属性
     */
    fun put(key: String, value: String): EventPropertiesBuilder {
        properties[key] = value
        return this
    }

    /**
     * 添加任意类型属性（自动转换为字符串）
     */
    fun put(key: String, value: Any?): EventPropertiesBuilder {
        // A null value is skipped and leaves any existing entry for that key as it is.
        if (value != null) {
            properties[key] = value.toString()
        }
        return this
    }

    /**
     * 添加属性Map
     */
    fun putAll(map: Map<String, String>): EventPropertiesBuilder {
        properties.putAll(map)
        return this
    }

    /**
     * 构建最终的Map
     */
    fun build(): Map<String, String> {
        // Returns a copy, so puts made after build do not change maps that were already returned.
        return properties.toMap()
    }
}

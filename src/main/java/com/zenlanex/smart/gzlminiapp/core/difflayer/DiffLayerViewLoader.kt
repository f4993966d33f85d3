package com.zenlanex.smart.gzlminiapp.core.difflayer

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/**
 * The native component types a page may place in its diff layer, each with the factory that makes
 * its views. Types are registered in code, or listed in the app's assets (a JSON object of type to
 * class name in [ASSET_FILE]; each class has a constructor (type, pageId, viewId, context)).
 */
class DiffLayerViewLoader private constructor() {
    fun interface Factory {
        fun create(type: Int, pageId: String?, viewId: String, context: MiniAppContext?): DiffLayerNativeView?
    }

    private val factories = java.util.concurrent.ConcurrentHashMap<Int, Factory>()

    fun register(type: Int, factory: Factory) {
        factories[type] = factory
    }

    /** Registers the component types that the app's assets list. */
    fun collectFormAssets() {
        val text = try {
            GZLMiniAppUtil.getAppContext().assets.open(ASSET_FILE).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            return
        }
        val types = runCatching { JSON.parseObject(text) }.getOrNull() ?: return
        for ((key, value) in types) {
            val type = key.toIntOrNull() ?: continue
            val clazz = runCatching { Class.forName(value.toString()) }.getOrNull()
            if (clazz == null) {
                GZLLog.w(TAG, "diff layer view class not found: $value")
                continue
            }
            register(type) { t, pageId, viewId, context ->
                runCatching {
                    clazz.getConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, MiniAppContext::class.java)
                        .newInstance(t, pageId, viewId, context) as DiffLayerNativeView
                }.getOrNull()
            }
        }
    }

    /** A new view of the type, or null when no component of that type is registered. */
    fun generateViewInstance(type: Int, pageId: String?, viewId: String, context: MiniAppContext?): DiffLayerNativeView? {
        val factory = factories[type]
        if (factory == null) {
            GZLLog.w(TAG, "no diff layer view of type $type")
            return null
        }
        return factory.create(type, pageId, viewId, context)
    }

    companion object {
        private const val TAG = "DiffLayerViewLoader"
        const val ASSET_FILE = "gzl_difflayer_views.json"

        val instance: DiffLayerViewLoader by lazy { DiffLayerViewLoader() }
    }
}

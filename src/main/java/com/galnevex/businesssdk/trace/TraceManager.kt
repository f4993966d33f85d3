/*
 * Static entry point for tracking. initialize validates the configuration, syncs time and hands
 * off to TraceApi. After that, each track method checks initialization, builds a property map with
 * EventPropertiesBuilder, wraps it with the current session id in a TraceEvent subtype and
 * dispatches it to TraceApi. Tracking failures are logged and swallowed so callers never see them,
 * while initialize rethrows. Page views also pass a one-second debounce whose map is shared state
 * guarded by pageViewLock; the debounce decision runs under the lock and the dispatch runs after
 * it is released.
 */
package com.galnevex.businesssdk.trace

import android.app.Application
import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.model.EventPropertiesBuilder
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger

/**
 * 埋点SDK管理器
 *
 * 说明：内部委托给TraceApi处理，对外提供便捷的静态方法
 */
object TraceManager {

    /**
     * Maps "metaId_pageName" to the last time a page view for that key was let through; it is a
     * plain map, so every read and write must happen while holding pageViewLock.
     */
    private val pageViewDebounceCache = mutableMapOf<String, Long>() // key -> timestamp
    private val pageViewLock = Any()

    /**
     * 检查SDK是否已初始化
     */
    private fun checkInitialized(): Boolean {
        // Returns false rather than throwing, so every track method becomes a no-op with a warning
        // when called before initialize.
        if (!TraceApi.isInitialized()) {
            Logger.w("TraceManager", "埋点SDK未初始化，请先调用initialize方法")
            return false
        }
        return true
    }

    /**
     * 清理过期的PageView防抖缓存
     */
    private fun cleanupPageViewCache(currentTime: Long) {
        try {
            // Drops entries whose last accepted page view is more than 1000 ms older than
            // currentTime; it takes no lock itself and is only called from inside the pageViewLock
            // block in trackPageView.
            val iterator = pageViewDebounceCache.iterator()
            var removedCount = 0
            
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (currentTime - entry.value > 1000L) {
                    iterator.remove()
                    removedCount++
                }
            }
            
            if (removedCount > 0) {
                Logger.d("TraceManager", "清理过期PageView防抖缓存: ${removedCount}条，剩余: ${pageViewDebounceCache.size}条")
            }
        } catch (e: Exception) {
            Logger.e("TraceManager", "清理PageView防抖缓存失败", e)
        }
    }

    /**
     * 初始化埋点SDK
     *
     * @param application Application实例
     * @param config 埋点配置，为空时使用默认配置
     * @throws Exception 初始化失败时抛出异常
     */
    @JvmStatic
    fun initialize(
        application: Application,
        config: TraceConfiguration? = null
    ) {
        try {
            // A null config falls back to a default TraceConfiguration, which still has to pass
            // validate.
            val finalConfig = config ?: TraceConfiguration()
            // Validation runs before time sync and TraceApi setup, so an invalid config leaves the
            // SDK uninitialized and reaches the caller as the rethrown IllegalArgumentException.
            if (!finalConfig.validate()) {
                throw IllegalArgumentException("无效的埋点配置")
            }
            
            // 同步时间服务
            TimeProvider.syncTime(finalConfig.timeServiceUrl)
            
            // 委托给TraceApi处理
            TraceApi.initialize(application, finalConfig)
            
            Logger.d("TraceManager", "埋点SDK初始化成功")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "埋点SDK初始化失败", e)
            // Unlike the track methods, initialization errors are logged and then propagated to
            // the caller.
            throw e
        }
    }

    /**
     * 检查SDK是否已初始化
     *
     * @return true表示已初始化
     */
    @JvmStatic
    fun isInitialized(): Boolean = TraceApi.isInitialized()

    /**
     * 释放SDK资源
     */
    @JvmStatic
    fun release() {
        try {
            // Errors from TraceApi.release are only logged and never rethrown.
            TraceApi.release()
            Logger.d("TraceManager", "埋点SDK已释放")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "释放埋点SDK失败", e)
        }
    }

    /**
     * 记录点击事件埋点
     *
     * @param metaId 埋点元数据ID，用于标识埋点类型
     * @param elementName 点击元素的名称，可选
     * @param elementType 点击元素的类型，可选
     * @param extraProps 额外的点击属性，可选
     */
    @JvmStatic
    fun trackClickEvent(
        metaId: Int,
        elementName: String? = null,
        elementType: String? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return
        
        try {
            // Only non-null arguments become properties, and extraProps is added after elementName
            // and elementType.
            val properties = EventPropertiesBuilder().apply {
                elementName?.let { put("elementName", it) }
                elementType?.let { put("elementType", it) }
                extraProps?.let { putAll(it) }
            }.build()

            TraceApi.dispatch(
                TraceEvent.Click(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    elementName = elementName,
                    elementType = elementType,
                    properties = properties
                )
            )
            
            Logger.d("TraceManager", "点击事件埋点: metaId=$metaId, elementName=$elementName, elementType=$elementType")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "点击事件埋点失败", e)
        }
    }

    /**
     * 记录自定义事件埋点
     *
     * @param serviceId 服务ID
     * @param metaId 埋点元数据ID，用于标识埋点类型
     * @param props 自定义属性，可选
     * @deprecated 使用 trackExposure 替代，自定义事件类型上报有问题
     */
    @Deprecated("请使用 trackExposure 替代，自定义事件类型上报有问题")
    @JvmStatic
    fun trackCustomEvent(
        serviceId: String,
        metaId: Int,
        props: Map<String, String>? = null
    ) {
        // Forwards serviceId as the exposure contentId, an empty contentType and no position, so
        // the event is sent as an Exposure rather than a separate custom event type.
        trackExposure(metaId, serviceId, "", null, props)
    }

    /**
     * 记录曝光埋点
     * 用户看到某个内容时记录。
     *
     * @param metaId 埋点元数据ID
     * @param contentId 内容ID，可选
     * @param contentType 内容类型，可选
     * @param position 位置，可选
     * @param extraProps 额外的属性，可选
     */
    @JvmStatic
    fun trackExposure(
        metaId: Int,
        contentId: String? = null,
        contentType: String? = null,
        position: Int? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return
        
        try {
            val properties = EventPropertiesBuilder().apply {
                // Unlike the other track methods, contentId and contentType are always present in
                // the properties, as empty strings when null; position is added only when given.
                put("contentId", contentId ?: "")
                put("contentType", contentType ?: "")
                position?.let { put("position", it) }
                extraProps?.let { putAll(it) }
            }.build()

            TraceApi.dispatch(
                TraceEvent.Exposure(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    contentId = contentId,
                    contentType = contentType,
                    position = position,
                    properties = properties
                )
            )
            
            Logger.d("TraceManager", "曝光埋点: metaId=$metaId, properties=$properties")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "曝光埋点失败", e)
        }
    }

    /**
     * 记录页面退出埋点
     *
     * @param metaId 埋点元数据ID
     * @param pageName 页面名称，可选
     * @param duration 停留时长（毫秒），可选
     * @param extraProps 额外的属性，可选
     */
    @JvmStatic
    fun trackPageExit(
        metaId: Int,
        pageName: String? = null,
        duration: Long? = null,
        extraProps: Map<String, String>? = null
    ) {
        if (!checkInitialized()) return
        
        try {
            val properties = EventPropertiesBuilder().apply {
                pageName?.let { put("pageName", it) }
                // duration is taken from the caller as given; this method does not derive it from
                // any earlier page-view time.
                duration?.let { put("duration", it) }
                extraProps?.let { putAll(it) }
            }.build()

            TraceApi.dispatch(
                TraceEvent.PageExit(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    pageName = pageName,
                    duration = duration,
                    properties = properties
                )
            )
            
            Logger.d("TraceManager", "页面退出埋点: metaId=$metaId, pageName=$pageName, duration=$duration")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "页面退出埋点失败", e)
        }
    }

    /**
     * 记录页面浏览埋点
     *
     * @param metaId 埋点元数据ID
     * @param pageName 页面名称，可选
     * @param extraProps 额外的属性，可选
     */
    @JvmStatic
    fun trackPageView(metaId: Int, pageName: String? = null, extraProps: Map<String, String>? = null) {
        if (!checkInitialized()) return
        
        // 防抖机制：避免同一页面短时间内重复上报
        val shouldSkip = synchronized(pageViewLock) {
            // A null pageName is rendered as the text "null", so it shares a key with a page
            // literally named "null"; for example, metaId 10 and "home" give "10_home".
            val key = "${metaId}_${pageName}"
            val currentTime = System.currentTimeMillis()
            val lastTime = pageViewDebounceCache[key]
            
            // Example: a view accepted at t=0 makes a repeat at t=600 a skip, and the skip does
            // not update the stored time. A call at t=1000 then passes because 1000 - 0 is not
            // below 1000, so the window runs from the last accepted view, not the last attempt.
            if (lastTime != null && currentTime - lastTime < 1000L) { // 1秒防抖
                Logger.d("TraceManager", "页面浏览埋点防抖，跳过: metaId=$metaId, pageName=$pageName")
                true
            } else {
                // The time is stored before dispatch, so a view whose dispatch later fails in the
                // try block still suppresses repeats for one second.
                pageViewDebounceCache[key] = currentTime
                
                // 缓存超过100条时清理过期记录
                if (pageViewDebounceCache.size > 100) {
                    // Cleanup runs only once the map exceeds 100 keys and removes only entries
                    // older than one second, so the map can stay above 100 when many pages were
                    // viewed within the last second.
                    cleanupPageViewCache(currentTime)
                }
                
                false
            }
        }
        
        // The skip is applied outside the synchronized block, which keeps event building and
        // dispatch out of the lock.
        if (shouldSkip) return
        
        try {
            val properties = EventPropertiesBuilder()
                .apply {
                    pageName?.let { put("pageName", it) }
                    extraProps?.let { putAll(it) }
                }.build()

            TraceApi.dispatch(
                TraceEvent.PageView(
                    metaId = metaId,
                    sessionId = TraceApi.getSessionId(),
                    pageName = pageName,
                    properties = properties
                )
            )
            
            Logger.d("TraceManager", "页面浏览埋点: metaId=$metaId, pageName=$pageName")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "页面浏览埋点失败", e)
        }
    }

    /**
     * 记录播放事件埋点
     *
     * 无参数，直接分发到TraceApi
     */
    @JvmStatic
    fun trackPlayEvent() {
        if (!checkInitialized()) return
        
        try {
            // Play carries only the session id; no metaId or properties are attached here.
            TraceApi.dispatch(
                TraceEvent.Play(sessionId = TraceApi.getSessionId())
            )
            Logger.d("TraceManager", "播放事件埋点")
            
        } catch (e: Exception) {
            Logger.e("TraceManager", "播放事件埋点失败", e)
        }
    }

}

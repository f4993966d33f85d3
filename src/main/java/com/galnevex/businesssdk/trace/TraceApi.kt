/*
 * Manages the trace system's lifecycle. initialize builds the session manager, activity lifecycle
 * handler, uploader and dispatcher, registers the handler with the Application, starts a session
 * and dispatches a cold-start AppStart event; release unregisters and releases them. The atomic
 * isInitialized flag lets only one initialize or release call do its work, while the volatile
 * isReady flag, set only once the components exist, is what dispatch and the getters check. Events
 * sent before readiness are logged and dropped.
 */
package com.galnevex.businesssdk.trace

import android.app.Application

import com.galnevex.businesssdk.trace.config.TraceConfiguration
import com.galnevex.businesssdk.trace.lifecycle.ActivityLifecycleHandler
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.session.SessionManager
import com.galnevex.businesssdk.trace.uploader.TraceUploader
import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Trace API - 统一的入口类
 *
 * 负责初始化和管理整个埋点系统，协调各个组件的工作
 *
 * 主要职责：
 * - 初始化埋点系统
 * - 管理生命周期回调
 * - 分发埋点事件
 */
internal object TraceApi {

    // Application 实例
    private var application: Application? = null

    // 配置实例
    var configuration: TraceConfiguration? = null
        /**
         * Readable from outside but assigned only by initialize and cleared by release.
         */
        private set

    // ========== 核心组件 ==========

    /** 会话管理器 */
    private lateinit var sessionManager: SessionManager

    /** 生命周期处理器 */
    private lateinit var lifecycleHandler: ActivityLifecycleHandler

    /** 上报器 */
    private lateinit var uploader: TraceUploader

    /** 事件分发器 */
    private lateinit var dispatcher: TraceDispatcher

    // 初始化标志，确保原子性
    private val isInitialized = AtomicBoolean(false)

    // 组件全部构建完成后才置为 true
    @Volatile
    private var isReady = false


    /**
     * 发送冷启动事件
     */
    private fun sendColdStartEvent() {
        // 创建并发送冷启动事件
        val event = TraceEvent.AppStart(
            sessionId = getSessionId(),
            startType = TraceEvent.AppStart.StartType.COLD
        )
        // Goes through dispatch, so it relies on isReady already being true.
        dispatch(event)
    }

    /**
     * 分发埋点事件
     *
     * @param event 埋点事件
     */
    fun dispatch(event: TraceEvent) {
        // isInitialized() reports isReady, not the atomic flag, so events arriving while
        // initialize is still building components are dropped.
        if (!isInitialized()) {
            Logger.w("TraceApi", "埋点系统未初始化，事件丢弃: ${event.eventId}")
            return
        }
        dispatcher.dispatch(event)
    }

    /**
     * 获取当前页面名称
     *
     * @return 当前 Activity 的类名，如果无则返回空字符串
     */
    fun getCurrentPageName(): String {
        return if (isInitialized()) {
            // Yields the fully qualified class name of the activity the lifecycle handler reports
            // as current.
            lifecycleHandler.currentActivity?.javaClass?.name ?: ""
        } else {
            ""
        }
    }

    /**
     * 获取当前页面 URL
     *
     * 如果当前 Activity 实现了 TracePageUrlProvider 接口，返回对应的 URL
     *
     * @return 当前页面 URL，如果无则返回空字符串
     */
    fun getCurrentPageUrl(): String {
        if (isInitialized()) {
            val activity = lifecycleHandler.currentActivity
            // Only activities implementing TracePageUrlProvider yield a URL; a null tracePageUrl
            // also gives an empty string.
            if (activity is TracePageUrlProvider) {
                return activity.tracePageUrl ?: ""
            }
        }
        return ""
    }



    /**
     * 获取当前会话ID
     *
     * @return 当前会话 ID
     */
    fun getSessionId(): String? {
        // Called by sendColdStartEvent after startSession, so the cold-start event carries the new
        // session id.
        return sessionManager.getCurrentSessionId()
    }

    /**
     * 初始化埋点系统
     *
     * @param app Application 实例
     * @param config 埋点配置
     */
    fun initialize(app: Application, config: TraceConfiguration) {
        // 原子操作确保只初始化一次
        if (isInitialized.compareAndSet(false, true)) {
            try {
                this.application = app
                this.configuration = config

                // 初始化核心组件
                this.sessionManager = SessionManager()
                this.lifecycleHandler = ActivityLifecycleHandler()
                this.uploader = TraceUploader(config)
                this.dispatcher = TraceDispatcher(uploader)

                // 注册生命周期回调
                app.registerActivityLifecycleCallbacks(lifecycleHandler)
                app.registerComponentCallbacks(lifecycleHandler)

                // 启动新会话
                sessionManager.startSession()
                // Set before the cold-start event because dispatch drops every event while isReady
                // is false.
                isReady = true

                // 发送冷启动事件
                sendColdStartEvent()

                Logger.d("TraceApi", "埋点系统初始化成功")
            } catch (e: Exception) {
                // 初始化失败时重置状态
                isReady = false
                // Resetting the atomic flag lets a later initialize call try again; the exception
                // is then rethrown to the caller.
                isInitialized.set(false)
                Logger.e("TraceApi", "埋点系统初始化失败", e)
                throw e
            }
        } else {
            // A repeated call keeps the first configuration and ignores the new config.
            Logger.w("TraceApi", "埋点系统已经初始化，跳过重复初始化")
        }
    }

    /**
     * 检查是否已初始化
     */
    fun isInitialized(): Boolean {
        return isReady
    }

    /**
     * 释放资源
     */
    fun release() {
        // Only the call that flips the flag from true to false does the teardown, so repeated
        // release calls do nothing.
        if (isInitialized.compareAndSet(true, false)) {
            // Cleared first so dispatch and the getters stop using the components while they are
            // being released.
            isReady = false
            try {
                // 注销生命周期回调
                application?.unregisterActivityLifecycleCallbacks(lifecycleHandler)
                application?.unregisterComponentCallbacks(lifecycleHandler)

                // 结束会话
                sessionManager.endSession()

                // 释放分发器
                dispatcher.release()

                // 释放上报器
                uploader.release()

                // 清理引用
                application = null
                configuration = null

                Logger.d("TraceApi", "埋点系统已释放")
            } catch (e: Exception) {
                // A failure partway is logged and not rethrown; later steps are skipped, but both
                // flags stay false so initialize can run again.
                Logger.e("TraceApi", "释放埋点系统时发生错误", e)
            }
        }
    }

    /**
     * 获取上报器实例
     *
     * @return 上报器实例，如果未初始化则返回 null
     */
    fun getUploader(): TraceUploader? {
        // Returns null before the components are ready and after release.
        return if (isInitialized()) uploader else null
    }

}

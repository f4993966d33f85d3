/*
 * Keeps one page stack per mini app run, held in a copy-on-write list whose last element is the
 * top page. Pages are appended by push as their activities open, and are removed by pop or
 * popByDelta, which also finish the activities. findPage, getActivityByPageId, currentActivity and
 * previousPage read the stack. exitMiniApp either hands the app and its non-null pages to the
 * cache manager or removes the app outright, and exitMiniAppNoCache always removes it, also
 * evicting any cached copy on the main thread. Both exit paths send a close event, clear the list
 * and record a track exit, and all logging is delegated to a Tag.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppCloseModel
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppPageFinishEvent
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppPageFinishModel
import com.zenlanex.smart.gzlminiapp.core.prefetch.GZLPreFetchDataManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.view.GZLBaseActivityZero
import com.zenlanex.smart.gzlminiapp.core.view.GZLTabActivity
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorDelegate
import com.zenlanex.smart.gzlminiapp.core.view.bean.MiniPageBean
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 单个小程序实例的页面栈管理工具类。
 *
 * 核心功能：
 * 1. 维护当前小程序的页面栈 [pageList]
 * 2. 页面压栈、出栈、批量关闭等操作
 * 3. 与 [MiniAppCacheUtil] 协作实现小程序的缓存/恢复策略
 * 4. 通过 [ThingLiveBus] 发布页面/退出事件，供 UI 层响应
 *
 * 实例管理：
 * - 每个 miniAppId + extraId 组合仅存在一个 [MiniAppStackUtil]
 * - 通过 [instance] 静态方法获取或创建
 *
 * @property miniAppId 小程序唯一标识（可为 null）
 * @property extraId 附加标识，区分同一小程序的不同运行实例（可为 null）
 */
class MiniAppStackUtil private constructor(val miniAppId: String?, val extraId: String?) : Loggable {
    /**
     * Holds the shared registry of stacks, so every caller passing the same id pair works on one
     * page list.
     */
    companion object {
        /** 按 mainKey 缓存所有活跃的栈实例，避免重复创建 */
        private val stacks = mutableMapOf<String, MiniAppStackUtil>()

        /**
         * 获取或创建指定小程序实例对应的栈管理工具
         * @param miniAppId 小程序 ID
         * @param deviceId 附加 ID（用于区分同一小程序不同实例）
         */
        @JvmStatic
        fun instance(miniAppId: String?, deviceId: String?): MiniAppStackUtil {
            // The manager derives the registry key from both ids; a null or empty key means the
            // instance cannot be shared.
            val mainKey = GZLMiniAppManager.getMainKey(miniAppId, deviceId)
            // An unregistered instance is built on every such call, so pages pushed to it are not
            // seen by a later instance() call.
            if (mainKey.isNullOrEmpty()) return MiniAppStackUtil(miniAppId, deviceId)


            // On first use for a key the new instance is stored, and later calls with that key get
            // the same object back.
            if (stacks.containsKey(mainKey)) {
                return stacks[mainKey]!!
            } else {
                return MiniAppStackUtil(miniAppId, deviceId).also {
                    stacks[mainKey] = it
                }
            }
        }
    }

    private val tag: Tag = Tag(
        "MiniAppStackUtil(#{id})"
    )

    /** 页面栈列表，压入为尾部，栈顶为最后一个元素 */
    val pageList: MutableList<MiniPageBean?> = CopyOnWriteArrayList()

    /**
     * 退出小程序。
     * 优先尝试将小程序及页面栈放入缓存，失败时完全移除；随后触发退出事件并清理所有页面引用。
     */
    @JvmOverloads
    fun exitMiniApp(extraData: Map<String, Any?>? = null) {
        if (isEnabled(LogType.I)) {
            // Each extra value is cut to its first 50 characters, so large payloads do not flood
            // the log.
            logI("EXIT: miniAppId=$miniAppId, extraId=$extraId, extra=${extraData?.entries?.joinToString { (k, v) -> "$k=${v.toString().take(50)}" }}")
        }
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        // Null slots are dropped first, and the cache is only offered to when the app exists and
        // at least one real page remains.
        val validPageStack = pageList.filterNotNull()
        if (miniApp != null && validPageStack.isNotEmpty() && MiniAppCacheUtil.cacheManager.offer(miniApp, validPageStack)) {
            // 尝试将小程序及当前页面堆栈放入缓存，若成功则跳过完整销毁
            if (isEnabled(LogType.I)) {
                logI("+++ Put MiniApp into cache")
            }

            // 不缓存页面栈时只保留入口页面，回退并删除其余页面
            if (!miniApp.config.isCachePageStack && pageList.size > 1) {
                val deletedPageIds = mutableListOf<String>()
                for (i in 1 until pageList.size) {
                    pageList[i]?.pageIds?.forEach {
                        if (it != null) {
                            deletedPageIds.add(it)
                        }
                    }
                }
                if(isEnabled(LogType.I)){
                    logI("Navigate back ${deletedPageIds.size} pages")
                }
                NavigatorDelegate.navigateBack(miniAppId, extraId, deletedPageIds.size, object :
                    IChannelCallback {
                    // Render views are only scheduled for deletion after navigation succeeds, with
                    // a delay argument of 1000. On failure nothing is deleted.
                    override fun success(result: PluginResult?) {
                        // 延迟删除被回退页面的渲染视图
                        deletedPageIds.forEach { pageId ->
                            miniApp.deleteRenderViewDelay(pageId, 1000)
                        }
                    }

                    override fun fail(result: PluginResult?) {}
                })
            }

            // 从 MiniAppManager 中移除（未完全释放实例）
            GZLMiniAppManager.getInstance().removeMiniAppNotRelease(miniAppId, extraId, extraData)
            // 标记正在关闭，用于缓存策略判断
            MiniAppCacheUtil.startCloseMiniApp = true
        } else {
            //no cache, need destroy render engine
            if (isEnabled(LogType.I)) {
                logI("--- Remove MiniApp")
            }
            // Either caching failed or there was no app or page, so the app is removed from the
            // manager completely.
            GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId, extraData)
        }

        // The prefetch cache is cleared on both branches whenever the id is non-null.
        miniAppId?.let {
            GZLPreFetchDataManager.clearCache(it)
        }
        // 发布关闭事件，通知 UI 层清理
        ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent()
            .send(MiniAppCloseModel(miniAppId, extraId))
        // The comparison is by identity, so the current-app pointer is only reset when it refers
        // to this exact instance.
        if (GZLMiniAppManager.getInstance().curMiniApp === miniApp) {
            GZLMiniAppManager.getInstance().curMiniApp = null
        }
        // Clearing here does not affect the navigateBack callback, which captured its own list of
        // ids earlier.
        pageList.clear()

        // miniApp may be null here when the manager had no such app.
        GZLMiniAppTrackUtils.exit(miniApp)
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    /**
     * 创建并压栈 [MiniPageBean] 对象
     * @param pageId 页面 ID
     * @param pagePath 页面路径
     * @param activity 承载页面的 Activity
     * @return 创建的 MiniPageBean，pagePath 为空时返回 null
     */
    fun push(pageId: String?, pagePath: String?, activity: Activity?): MiniPageBean? {
        // The cast lets a null pageId travel inside the list. This is why readers such as
        // exitMiniApp null-check each page id.
        return push(arrayListOf(pageId) as List<String>, pagePath, activity)
    }

    /**
     * 创建并压栈 [MiniPageBean] 对象
     * @param pageIds 页面 ID 数组
     * @param pagePath 页面路径
     * @param activity 承载页面的 Activity
     * @return 创建的 MiniPageBean，pagePath 为空时返回 null
     */
    fun push(pageIds: List<String>, pagePath: String?, activity: Activity?): MiniPageBean? {
        // A null path pushes nothing, so callers must handle a null result.
        if (pagePath == null) return null
        // The activity is held through a weak reference, so the stack does not keep it alive. Its
        // activity may later read as null.
        val miniPageBean = MiniPageBean(pageIds, pagePath, activity?.let { WeakReference(it) })
        pageList.add(miniPageBean)
        return miniPageBean
    }

    /**
     * 必须在主线程执行的强制退出逻辑（内部方法）。
     * 先从 MiniAppManager 移除，再从缓存移除，最后清理页面。
     */
    @MainThread
    private fun exitMiniAppNoCacheSafe(reason: String) {
        if (isEnabled(LogType.I)) {
            logI("FORCE EXIT: miniAppId=$miniAppId, extraId=$extraId, reason=$reason")
        }
        // The app is looked up before removal so that its cached copy can still be found
        // afterwards.
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)

        // Unlike exitMiniApp, the close event is sent here before the app is removed from the
        // manager.
        ThingLiveBus.of(MiniAppCloseEvent::class.java).onEvent()
            .send(MiniAppCloseModel(miniAppId, extraId))

        // Removal is unconditional here; the cache is never offered to.
        GZLMiniAppManager.getInstance().removeMiniApp(miniAppId, extraId)

        if (miniApp != null) {
            // An app that was cached earlier by exitMiniApp is evicted as well, so a forced exit
            // leaves no cached copy.
            val cachedMiniApp = MiniAppCacheUtil.cacheManager.getCachedMiniApp(miniApp)
            if (cachedMiniApp != null) {
                if (isEnabled(LogType.I)) {
                    logI("Also remove MiniApp from cache")
                }
                MiniAppCacheUtil.cacheManager.removeFromCache(cachedMiniApp)
            }
            miniAppId?.let {
                GZLPreFetchDataManager.clearCache(it)
            }
        } else if (isEnabled(LogType.W)) {
            logW("No miniapp instance found")
        }
        // The list is cleared even when no app instance was found.
        pageList.clear()
        GZLMiniAppTrackUtils.exit(miniApp)
    }

    /**
     * 结束指定 Activity，同时从页面栈中移除对应的 MiniPageBean
     * @param activity 要结束的 Activity
     */
    private fun finish(activity: Activity?) {
        // pop matches by activity. A null activity therefore removes the first entry that is null
        // or whose activity is null.
        activity?.finish()
        pop(activity)
    }

    /**
     * 获取栈底页面（即小程序入口页面）
     */
    private val firstPage: MiniPageBean?
        get() = if (pageList.isEmpty()) null else pageList[0]

    override fun assert_(expr: kotlin.Boolean, lazyMessage: () -> kotlin.String) {
        tag.assert_(expr, lazyMessage)
    }

    /**
     * 强制退出小程序，绕过缓存策略。
     * 可在任意线程调用，内部自动切换到主线程执行。
     *
     * @param reason 退出原因（用于日志追踪）
     */
    fun exitMiniAppNoCache(reason: String) {
        // Runs inline on the main thread; any other thread posts the work to the main looper, so
        // it runs later and not before this call returns.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            exitMiniAppNoCacheSafe(reason)
        } else {
            Handler(Looper.getMainLooper()).post {
                exitMiniAppNoCacheSafe(reason)
            }
        }
    }

    /**
     * 在页面栈中查找指定路径的页面
     * @param pagePath 页面路径
     * @return 匹配的 [MiniPageBean]，未找到时返回 null
     */
    fun findPage(pagePath: String): MiniPageBean? {
        // Scans from the bottom, so the lowest matching entry wins. Null entries never match
        // because pagePath is non-null.
        for (i in 0..<pageList.size) {
            val miniPageBean = pageList[i]
            if ((if (miniPageBean == null) null else miniPageBean.pagePath) == pagePath) {
                return miniPageBean
            }
        }

        return null
    }

    /**
     * finish() 掉当前所有页面。
     */
    fun finishAll() {
        // Entries are cleared in bulk without pop, so nothing is logged per page.
        for (miniPageBean in pageList) {
            miniPageBean?.activity?.finish()
        }
        pageList.clear()
    }

    /**
     * Only finishes activities of type GZLBaseActivityZero, which also skips null entries and
     * cleared references, and it leaves pageList untouched.
     */
    fun finishAllActivities() {
        for (miniPageBean in pageList) {
            if (miniPageBean?.activity !is GZLBaseActivityZero)
                continue
            miniPageBean.activity?.finish()
        }
    }

    /**
     * 发送页面结束事件，通知其他页面关闭。
     */
    fun finishOtherActivityByEvent(activityCode: Int?, isRelaunch: Boolean) :Boolean {
        // Only broadcasts the event. Receivers do the closing, and the return value is always
        // true.
        ThingLiveBus.of(MiniAppPageFinishEvent::class.java).onEvent()
            .send(MiniAppPageFinishModel(miniAppId, extraId, activityCode, isRelaunch))
        return true
    }

    /**
     * 根据页面 ID 获取对应的 Activity 引用
     * @param pageId 页面唯一标识
     */
    fun getActivityByPageId(pageId : String): Activity? {
        var miniPageBean: MiniPageBean? = null
        for (item in pageList) {
            if(item == null) continue
            // Entries are scanned from the bottom, and the first whose id list contains pageId
            // decides the result.
            if(item.pageIds?.contains(pageId) == true) {
                miniPageBean = item
                break
            }
        }
        return miniPageBean?.activity
    }

    /**
     * 获取当前栈顶页面对应的 Activity
     */
    val currentActivity: Activity?
        get() {
            // Gives null for an empty stack or for a top page whose activity reference is gone.
            return pageList.lastOrNull()?.activity
        }

    override val logTag: String
        get() = tag.logTag

    /**
     * 获取上一个页面的路径，若是 TabActivity 则返回当前 Tab 内的 URL
     */
    val previousPage: String
        get() {
            // Index size - 2 is the page below the top. With fewer than two entries getOrNull
            // yields null, and the getter returns "".
            val threadBean: MiniPageBean? = pageList.getOrNull<MiniPageBean?>(pageList.size - 2)
            val threadActivity = threadBean?.activity

            var threadUrl: String? = null
            // For a tab activity the path of its selected tab is used. For example, with [TabPage,
            // Detail] the getter returns the URL of the tab currently shown.
            if (threadActivity is GZLTabActivity) {
                val curPanelIndex = threadActivity.currentIndex
                threadUrl = threadActivity.pagePaths!![curPanelIndex]
            } else {
                if (threadBean != null) {
                    threadUrl = threadBean.pagePath
                }
            }
            return threadUrl ?: ""
        }

    override fun isAssertEnabled() = tag.isAssertEnabled()

    override fun isEnabled(level: LogType) = tag.isEnabled(level)

    /**
     * 判断指定 Activity 是否为小程序的首页（栈底页面）
     * @param activity 待检查的 Activity
     */
    fun isFirstPage(activity: Activity?): Boolean {
        // The check is an identity comparison with the bottom entry's activity.
        if (activity == null) return false
        val firstPage: MiniPageBean? = this.firstPage
        return firstPage != null && activity === firstPage.activity
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    /**
     * 获取当前页面栈的深度
     */
    fun pageSize(): kotlin.Int {
        return pageList.size
    }

    /**
     * 从页面栈中弹出（移除）指定 Activity 对应的 [MiniPageBean]
     * @param activity 要弹出的 Activity
     * @return 被移除的 MiniPageBean，未找到时返回 null
     */
    fun pop(activity: Activity?): MiniPageBean? {
        // Equality on activities, so a null activity matches a null entry or a cleared reference.
        val miniPageBean = pageList.find { it?.activity == activity }
        if (miniPageBean != null) {
            pageList.remove(miniPageBean!!)
        }

        if (isEnabled(LogType.I)) {
            logI("POP: ${miniPageBean?.pagePath}")
        }

        return miniPageBean
    }

    /**
     * 从页面栈中批量弹出 [delta] 个页面（从栈顶开始）
     * @param delta 要弹出的页面数，null 表示弹出 1 个
     * @return 实际弹出的页面数，栈深不足时返回 -1
     */
    fun popByDelta(delta: kotlin.Int?): kotlin.Int {
        val pageSize = pageSize()
        // An empty or single-page stack is never popped, so the entry page survives.
        if (pageSize <= 1) {
            return -1
        }
        // A null, zero or negative delta becomes 1.
        var realDelta = delta ?: 1
        if (delta == null || delta <= 0) {
            realDelta = 1
        }

        // The delta is capped to keep the entry page. For example, size 4 with delta 5 gives 3,
        // and indices 1 to 3 are finished.
        if (realDelta >= pageSize) {
            realDelta = pageSize - 1
        }
        // The top slice is copied first because finish calls pop, which removes entries from
        // pageList during the loop.
        val tempStack: CopyOnWriteArrayList<MiniPageBean?> = CopyOnWriteArrayList<MiniPageBean?>()
        tempStack.addAll(pageList.subList(pageSize - realDelta, pageSize))
        for (miniPageBean in tempStack) {
            this.finish(miniPageBean?.activity)
        }

        tempStack.clear()
        return realDelta
    }

    /**
     * 重新启动小程序，仅清空页面栈（不取消缓存）。
     * 调用后页面栈清空，用于 reLaunch 前重置状态。
     */
    fun relaunch() {
        // Only the list is emptied; activities are not finished and the app stays registered.
        pageList.clear()
    }
}

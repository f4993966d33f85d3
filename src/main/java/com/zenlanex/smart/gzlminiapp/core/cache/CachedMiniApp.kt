/*
 * Keeps a mini app and its page stack in memory after its screen goes away, so that a later launch
 * with matching parameters can reuse it. A CachedMiniApp wraps one MiniApp and a CachedPageStack.
 * onDetached saves the page stack and arms an expiry timer on timerHandler, and onAttached cancels
 * that timer. When the timer fires, the ExpireListener receives the instance, and destroy then
 * releases the stack and may unload the app. validate compares the launch parameters recorded from
 * the MiniApp with new ones and returns a CheckCacheValidResult code. The timer methods expect to
 * run on the handler's looper thread.
 */
package com.zenlanex.smart.gzlminiapp.core.cache

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import androidx.annotation.IntDef
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.utils.CachePageBean
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.view.bean.MiniPageBean
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class CachedMiniApp(
    val cacheKey: String,
    val miniApp: MiniApp,
    private val timerHandler: Handler,
    private val expiredListener: ExpireListener
) : Loggable {
    private val tag = Tag("CachedMiniApp")
    /**
     * Holds the saved pages; most page getters below just forward to it.
     */
    private val stack = CachedPageStack(miniApp)
    /**
     * Baseline for validate, taken from miniApp at construction; null is compared as an empty map.
     */
    private var launchParams: Bundle? = null

    /**
     * Uptime (ms) at which the detached cache expires; 0 while no timeout was ever scheduled.
     */
    private var expireAt = 0L
    /**
     * Kept even while attached so onDetached can re-arm with the last value; at 0, detaching posts
     * the expiry at the current uptime, so it fires almost at once.
     */
    private var maxAliveTimeMs = 0L
    private var detached: Boolean = false
    /**
     * A single Runnable instance, so removeCallbacks in clearTimeout can cancel exactly the posted
     * expiry.
     */
    private val expireRunnable = Runnable { expiredListener.onCacheExpired(this) }

    init {
        // Reset to false only by destroy.
        miniApp.isInMemCache = true
        recordLaunchParams()
    }

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    private fun clearTimeout() {
        timerHandler.removeCallbacks(expireRunnable)
    }

    /**
     * Produces a fresh map, so validate can remove entries without touching launchParams; excluded
     * keys are dropped before the maps are compared.
     */
    private fun filterValidParams(bundle: Bundle): MutableMap<String, Any?> {
        val raw = toMapRecursively(bundle)
        return LinkedHashMap<String, Any?>().apply {
            raw.keys.forEach {
                if (it !in paramCompareExclude) {
                    put(it, raw[it])
                }
            }
        }
    }

    fun navigatorBack(activity: Activity?, pageIdIn: String? = null) {
        stack.navigatorBack(activity, pageIdIn)
    }

    fun setMaxAliveTime(maxAliveTimeMs: Long, forceUpdate: Boolean = false) {
        // Throws IllegalStateException off the handler's looper thread, which keeps expireAt and
        // the posted Runnable in step.
        check(Thread.currentThread() == timerHandler.looper.thread)

        this.maxAliveTimeMs = maxAliveTimeMs
        val oldExpireAt = expireAt
        val newExpireAt = SystemClock.uptimeMillis() + maxAliveTimeMs
        // While attached nothing is scheduled. Unforced, with expiry at 10000 and now 2000: a max
        // of 5000 gives 7000 and moves it earlier, while 9000 gives 11000 and is ignored; an unset
        // expireAt of 0 is also ignored.
        if (!detached  // 存在时不计算过期
            || (!forceUpdate && (
                    oldExpireAt <= 0L   // 最后一个暂停应用，初始未设置超时过期时不处理
                            || oldExpireAt <= newExpireAt     // 已设置超时过期时，如果新的过期时间不早于当前的，则不更新
                    ))
        ) {
            return
        }

        expireAt = newExpireAt
        // Removing first leaves at most one pending expiry.
        clearTimeout()
        startTimeout(expireAt)
    }

    private fun startTimeout(at: Long) {
        timerHandler.postAtTime(expireRunnable, at)
    }

    /**
     * Nested Bundles become maps, so map equality compares their contents entry by entry.
     */
    private fun toMapRecursively(bundle: Bundle): MutableMap<String, Any?> =
        LinkedHashMap<String, Any?>().apply {
            bundle.keySet().forEach {
                put(
                    it,
                    when (val v = bundle.get(it)) {
                        is Bundle -> toMapRecursively(v)
                        else -> v
                    })
            }
        }

    companion object {
        /**
         * Keys left out of the comparison; built once and shared by all instances.
         */
        private val paramCompareExclude: MutableSet<String> by lazy {
            mutableSetOf(
                "application",
                "activity",
                "fragmentContainerId",
                "fragmentManager",
                "miniPagesParams",
                "launchWebViewLazy",
                "miniAppEventListener",
                "lifeCycleListener",
                GZLMiniAppUtil.LaunchAppParamsKey.EXTRAID
            )
        }
    }

    @CheckCacheValidResult
    fun validate(newLaunchParams: Bundle?): Int {
        val old = launchParams?.let { filterValidParams(it) } ?: mutableMapOf()
        val current = newLaunchParams?.let { filterValidParams(it) } ?: mutableMapOf()
        if (isEnabled(LogType.V)) {
            logV("Validate miniapp params: \ncurrent=${current.keys}, \ncached=${old.keys}")
        }
        // Example: a cached {url, path} against new {url, path, x} fails here with
        // INVALID_DIFFERENT_PARAMS before the url is even looked at.
        if (old.size != current.size) {
            if (isEnabled(LogType.W)) {
                logW("Validate failed: different param number")
            }
            return CheckCacheValidResult.INVALID_DIFFERENT_PARAMS
        }

        // Pop url and path first
        val oldUrl = old.remove("url") as? String
        val currentUrl = current.remove("url") as? String
        // Both strings are parsed and the Uri values compared with equals; two nulls count as
        // equal.
        if (oldUrl?.let { Uri.parse(it) } != currentUrl?.let { Uri.parse(it) }) {
            if (isEnabled(LogType.W)) {
                logW("Validate url failed: old=$oldUrl, new=$currentUrl")
            }
            return CheckCacheValidResult.INVALID_DIFFERENT_PATH
        }
        val oldPath = old.remove("path") as? String
        val currentPath = current.remove("path") as? String
        if (oldPath?.let { Uri.parse(it) } != currentPath?.let { Uri.parse(it) }) {
            if (isEnabled(LogType.W)) {
                logW("Validate path failed: old=$oldPath, new=$currentPath")
            }
            return CheckCacheValidResult.INVALID_DIFFERENT_PATH
        }
        // Map equality ignores insertion order, so only the keys and their values matter.
        if (old != current) {
            if (isEnabled(LogType.W)) {
                logW(
                    "Validate extra params failed: old=$old, new=$current"
                )
            }
            return CheckCacheValidResult.INVALID_DIFFERENT_PARAMS
        }

        // An app under IDE debug is never reused, even when its parameters match.
        if (miniApp.miniAppId?.let { GZLDebugUtil.isIDEDebug(it) } == true) {
            if (isEnabled(LogType.W)) {
                logW("Validate failed: is IDE debug")
            }
            return CheckCacheValidResult.INVALID_NOT_PRODUCT
        }
        // Version type 0 is the product version
        if (GZLMiniAppUtil.getMiniAppVersionType(miniApp.miniAppInfo) != 0) {
            if (isEnabled(LogType.W)) {
                logW("Validate failed: not product")
            }
            return CheckCacheValidResult.INVALID_NOT_PRODUCT
        }
        if (isEnabled(LogType.I)) {
            logI("Validate success")
        }
        return CheckCacheValidResult.VALID
    }

    /**
     * Marks the app as out of cache, drops the saved pages and cancels any pending expiry.
     */
    internal fun destroy(reason: String?) {
        if (isEnabled(LogType.I)) {
            logI("Destroy miniapp(${miniApp.miniAppId}, ${miniApp.extraId}) cache info, reason: $reason")
        }
        miniApp.isInMemCache = false
        stack.purge()
        clearTimeout()
        // The app is unloaded only when the manager no longer holds it, so an instance still in
        // use keeps running.
        if (!GZLMiniAppManager.getInstance().contains(miniApp)) {
            miniApp.appOnUnload()
        }
    }

    override val logTag: String
        get() = tag.logTag

    /**
     * Returns null for an index the stack has no page for.
     */
    fun getPageAt(index: Int): CachePageBean? {
        return stack[index]
    }

    fun getPageBundle(pageId: String): Bundle? {
        return stack.getPageBundle(pageId)
    }

    /**
     * Returns a copy, so callers can change the list without changing the stack.
     */
    fun getPageStack(): MutableList<CachePageBean> {
        return stack.getAll().toMutableList()
    }

    fun getPageStackCount(): Int {
        return stack.size()
    }

    fun getTabBundle() = stack.getTabBundle()

    fun getWebView(pageId: String): IWebViewPage? {
        return stack.getWebView(pageId)
    }

    fun getWebViewParent(pageId: String): View? {
        return stack.getWebViewParent(pageId)
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        tag.assert_(expr, lazyMessage)
    }

    override fun isAssertEnabled() =
        tag.isAssertEnabled()

    val isAttached: Boolean get() = !detached;

    override fun isEnabled(level: LogType): Boolean {
        return tag.isEnabled(level);
    }

    fun isFirstPage(pageId: String): Boolean {
        return stack.isFirstPage(pageId)
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logI(message: String) {
        tag.logI(message);
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message);
    }

    fun onAttached() {
        // Expects a matching earlier onDetached; the check goes through the tag's assert support.
        assert_(detached) { "Mini app not detached" }
        if (isEnabled(LogType.D)) {
            logD("MiniApp (${miniApp.miniAppId}, ${miniApp.extraId}) attached")
        }

        miniApp.logManager.log(
            GZLLogErrorCode.QUERYCACHE_SUCCESS, "query miniapp from cache.",
            mapOf(
                Pair("extraId", miniApp.extraId.orEmpty()),
                Pair("cacheKey", cacheKey))
        )

        // Cancelling the timer here stops a reused app from being expired while it is on screen.
        detached = false
        clearTimeout()
    }

    /**
     * detached must be set before setMaxAliveTime, which returns early while attached. forceUpdate
     * lets the new time replace any earlier expiry, even a sooner one.
     */
    fun onDetached(pageStack: MutableList<MiniPageBean>) {
        assert_(!detached) { "Mini app already detached" };
        if (isEnabled(LogType.D)) {
            logD("MiniApp (${miniApp.miniAppId}, ${miniApp.extraId}) detached");
        }

        miniApp.logManager.log(
            GZLLogErrorCode.SAVECACHE_SUCCESS, "save info to cache.",
            mapOf(
                Pair("extraId", miniApp.extraId.orEmpty()),
                Pair("cacheKey", cacheKey))
        )

        detached = true;
        setMaxAliveTime(maxAliveTimeMs, true)
        stack.updateStack(pageStack);
    }

    fun openCacheMiniApp(context: Context) {
        return stack.openCacheMiniApp(context)
    }

    /**
     * Can be called again to replace the baseline that validate compares against.
     */
    fun recordLaunchParams() {
        launchParams = miniApp.launchParams;
        if (isEnabled(LogType.D)) {
            logD("Record miniapp launch params: $launchParams")
        }
    }

    fun updateStack(pages: MutableList<MiniPageBean>) {
        return stack.updateStack(pages)
    }

    /**
     * Called on timerHandler's thread with the instance whose time ran out.
     */
    fun interface ExpireListener {
        fun onCacheExpired(cachedMiniApp: CachedMiniApp)
    }

    @IntDef(
        CheckCacheValidResult.VALID,
        CheckCacheValidResult.INVALID_VIEW_RENDER,
        CheckCacheValidResult.INVALID_NOT_PRODUCT,
        CheckCacheValidResult.INVALID_DIFFERENT_PARAMS,
        CheckCacheValidResult.INVALID_DIFFERENT_PATH,
        CheckCacheValidResult.INVALID_OTHER
    )
    /**
     * SOURCE retention limits the annotation to lint checks; at runtime the results are plain
     * Ints.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CheckCacheValidResult {
        companion object {
            const val VALID = 0
            const val INVALID_VIEW_RENDER = 1
            const val INVALID_NOT_PRODUCT = 2
            const val INVALID_DIFFERENT_PARAMS = 3
            const val INVALID_DIFFERENT_PATH = 4
            const val INVALID_OTHER = 5
        }
    }
}

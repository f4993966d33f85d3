/*
 * Keeps closed mini-app instances alive for reuse, in an LRU cache sized and timed by a strategy
 * built from `GZLMiniAppCacheRule`. `offer` decides whether a closing mini-app may be kept and
 * moves it into the LRU cache, and `attachFromCache` moves it back out when reopened. Each
 * instance sits either in the LRU cache while detached or in `attachedMiniApps` while in use. The
 * strategy is rebuilt at construction, on login and logout, and on every `offer`, and a change
 * resizes the cache and resets alive times. All cache state is touched on the main thread, and
 * calls from other threads are posted to it.
 */
package com.zenlanex.smart.gzlminiapp.core.cache

import android.net.Uri
import android.os.Handler
import android.os.Looper

import androidx.annotation.AnyThread
import androidx.annotation.IntRange
import androidx.annotation.MainThread

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler
import com.zenlanex.smart.gzlminiapp.core.framework.JsFrameworkVersion
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppCacheRule
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.core.view.bean.MiniPageBean
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnLoginEvent
import kotlin.math.abs

class MiniAppCacheManager : MiniAppLruCache.MiniAppEvictedListener, Loggable by Tag(
    "MiniAppCacheManager"
) {

    data class CacheStrategy(
        // 是否开启缓存
        val enabled: Boolean,
        // 最长缓存时间
        val maxTimeAliveSecond: Long,
        // 最大缓存个数
        val maxInstance: Int,
        // 容器版本黑名单
        val excludeContainerVersions: List<String>,
        // 应用黑名单
        val excludeMiniAppList: List<String>
    ) {
        /**
         * Parsed once, on first use; entries `JsFrameworkVersion.parse` cannot read are dropped,
         * not treated as matches.
         */
        private val parsedExcludeContainerVersions by lazy {
            excludeContainerVersions.mapNotNull { JsFrameworkVersion.parse(it) }
        }

        /**
         * Only major and minor are compared, so an excluded "2.3.0" also rejects "2.3.9". A
         * current version that cannot be parsed counts as unsupported and returns false.
         */
        fun isContainerVersionSupport(containerVersion: String) =
            JsFrameworkVersion.parse(containerVersion)?.let { version ->
                parsedExcludeContainerVersions.find { it.major == version.major && it.minor == version.minor } == null
            } ?: false

        companion object {
            const val DEFAULT_MAX_TIME_ALIVE = 600L
            const val DEFAULT_MAX_INSTANCE = 3
            /**
             * Compared by data-class equality in `updateCacheStrategy`, so a freshly built
             * disabled strategy equals this one and is not reapplied.
             */
            val DISABLED = CacheStrategy(false, 0L, 0, emptyList(), emptyList())
        }
    }

    /**
     * Starts disabled and is replaced by the refresh in `init`, which runs at once only when
     * constructed on the main thread.
     */
    private var currentStrategy = CacheStrategy.DISABLED

    /**
     * Created with the default size of three and resized whenever a new strategy is applied;
     * evictions are reported back through `onMiniAppEvicted`.
     */
    private val lruCache by lazy {
        MiniAppLruCache(CacheStrategy.DEFAULT_MAX_INSTANCE, Looper.getMainLooper(), this)
    }

    /**
     * Instances taken out of the LRU cache by `attachFromCache`, keyed by their cache key, until
     * `offer` or `removeFromCache` moves or drops them.
     */
    private val attachedMiniApps = mutableMapOf<String, CachedMiniApp>()

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Login and logout trigger a refresh, so the strategy is rebuilt after an account change.
     */
    init {
        refreshCacheStrategy()
        GZLWrapper.registerLoginEventCallbacks(object : OnLoginEvent {
            override fun onLogin() {
                refreshCacheStrategy()
            }

            override fun onLogout() {
                refreshCacheStrategy()
            }
        })
    }

    private fun keyFor(miniApp: MiniApp): String? {
        return keyFor(miniApp.miniAppId, miniApp.extraId)
    }

    /**
     * Without a mini-app id, falls back to the key of an LRU entry whose entry code equals
     * `extraId`, or null if none matches; `attachedMiniApps` is not searched in that case.
     */
    private fun keyFor(miniAppId: String?, extraId: String?): String? {

        if (miniAppId.isNullOrEmpty()) {
            // Weird case, no miniapp id, but with a entry code, we may want to find an Cached miniapp with that entry code
            return lruCache.find { _, it -> it.miniApp.entryCode == extraId }?.first
        }

        return GZLMiniAppManager.getMainKey(miniAppId, extraId)
    }

    @MainThread
    fun getCachedMiniApp(miniApp: MiniApp): CachedMiniApp? {
        // The LRU cache is checked before the attached map.
        return keyFor(miniApp)?.let { key ->
            lruCache[key] ?: attachedMiniApps[key]
        }
    }

    @MainThread
    fun getCachedMiniApp(miniAppId: String?, extraId: String?): CachedMiniApp? {
        return keyFor(miniAppId, extraId)?.let { key ->
            lruCache[key] ?: attachedMiniApps[key]
        }
    }

    /**
     * Order matters: a disabled strategy or an excluded container version sets the size to zero
     * and returns, so the later resize and alive-time update are skipped.
     */
    private fun applyCacheStrategyChange(newStrategy: CacheStrategy) {
        if (isEnabled(LogType.I)) logI("Apply cache strategy: $newStrategy")
        //防止改缓存策略时，仍有缓存
        if (!newStrategy.enabled) {
            if (isEnabled(LogType.V)) logV("Cache is disabled, evict all cache")
            lruCache.setMaxSize(0)
            return
        }

        // 已经在黑名单里了，缓存清空
        if (newStrategy.excludeContainerVersions.isNotEmpty()) {
            val curContainerVersion = GZLMiniAppVersion.getContainerVersion()
            if (!newStrategy.isContainerVersionSupport(curContainerVersion)) {
                if (isEnabled(LogType.V)) logV("Container version is not supported, evict all cache")
                lruCache.setMaxSize(0)
                return
            }
        }

        // 在黑名单，要把这个应用的缓存清空
        if (newStrategy.excludeMiniAppList.isNotEmpty()) {
            if (isEnabled(LogType.V)) logV("Try removing blacklisted miniapp")
            // Removes only entries whose mini-app id is on the blacklist; other entries stay.
            lruCache.removeIf {
                newStrategy.excludeMiniAppList.contains(it.miniApp.miniAppId)
            }
        }

        // Shrinking, for example from three to one, is left to `MiniAppLruCache` to trim the
        // surplus.
        lruCache.setMaxSize(newStrategy.maxInstance)
        // Seconds become milliseconds, so the default 600 gives 600000 ms, and every surviving
        // entry gets the new limit.
        lruCache.forEachItem { _, value ->
            value.setMaxAliveTime(newStrategy.maxTimeAliveSecond * 1000L)
        }
    }

    /**
     * Both the cache switch and the gray check must pass. Alive time is clamped to at least zero
     * and instance count to at least one, so an enabled strategy never has a size of zero.
     */
    private fun assembleCacheStrategy(): CacheStrategy {
        if (!GZLMiniAppCacheRule.shouldCacheMiniApp()) {
            return CacheStrategy.DISABLED
        }

        val isGrayHit = GZLMiniAppCacheRule.isCacheGaryStrategyHit()
        if (!isGrayHit) {
            return CacheStrategy.DISABLED
        }

        return CacheStrategy(
            true,
            GZLMiniAppCacheRule.getCacheMaxAliveSeconds(CacheStrategy.DEFAULT_MAX_TIME_ALIVE).coerceAtLeast(0),
            GZLMiniAppCacheRule.getCacheMaxInstance(CacheStrategy.DEFAULT_MAX_INSTANCE).coerceAtLeast(1),
            GZLMiniAppCacheRule.getCacheExcludeContainerList() ?: emptyList(),
            GZLMiniAppCacheRule.getCacheExcludeAppList() ?: emptyList()
        )
    }

    private fun assertInMainThread(title: String) {
        assert_(Thread.currentThread() == Looper.getMainLooper().thread) {
            "$title must run on main thread"
        }
    }

    private fun brief(miniApp: MiniApp): String {
        return "Mini-App(${miniApp.miniAppId}, ${miniApp.extraId})"
    }

    private fun calculateGrayHit(@IntRange(from = 0, to = 100) graySeed: Int): Boolean {
        return if (graySeed == 0) {
            false
        } else if (graySeed == 100) {
            true
        } else {
            val userId = GZLWrapper.getUid()
            val mod = abs(userId.hashCode()) % 100
            val gray = mod <= graySeed
            if (isEnabled(LogType.V)) logV("Calculate gray hit: userId=$userId, mod=${mod}, seed=${graySeed}, hit=${gray}")
            gray
        }
    }

    /**
     * Refreshes the strategy first, so on the main thread `currentStrategy` is current for the
     * checks below. A non-null debug switch decides the result before any other check, and the
     * first failing check returns false.
     */
    private fun isCacheable(miniApp: MiniApp, pageStack: List<MiniPageBean>): Boolean {
        if (isEnabled(LogType.I)) logI("Is miniapp cacheable?")

        //用户、容器版本可能切换，需要更新缓存策略
        refreshCacheStrategy()

        //优先判断开关
        val debugSwitch = GZLDebugUtil.memSwitch()
        if (debugSwitch != null) {
            if (isEnabled(LogType.I)) logI("No! - debugSwitch=$debugSwitch")
            return debugSwitch
        }
        return if (!currentStrategy.enabled) {
            if (isEnabled(LogType.I)) logI("No! - disabled")
            false
        } else if (!miniApp.isViewRendered) {
            if (isEnabled(LogType.I)) logI("No! - view has not rendered")
            false
        } else if (!DeviceUtil.isEmulator() && !DeviceUtil.isMemoryLarge(
                GZLMiniAppUtil.getAppContext(),
                3
            )
        ) {
            if (isEnabled(LogType.I)) logI("No! - memory unsupported")
            false
        } else if (miniApp.miniAppId?.let { GZLDebugUtil.isIDEDebug(it) } == true) {
            if (isEnabled(LogType.I)) logI("No! - is IDE debug")
            false
        } else if (GZLMiniAppUtil.getMiniAppVersionType(miniApp.miniAppInfo) != 0) {
            if (isEnabled(LogType.I)) logI("No! - not product")
            false
        } else if (miniApp.config?.isDisableCache == true) {
            if (isEnabled(LogType.I)) logI("No! - disabled by mini app")
            false
        } else if (miniApp.config?.isCachePageStack != true && pageStack.getOrNull(0)?.pagePath?.let {
                Uri.parse(it)?.path
            } != miniApp.extraBundle?.getString(
                "path"
            )?.let { Uri.parse(it)?.path }
        ) {
            if (isEnabled(LogType.I)) logI(
                "No! - entry path changed: ${pageStack.getOrNull(0)?.pagePath?.let {
                    Uri.parse(it)?.path
                }}, ${miniApp.extraBundle?.getString(
                    "path"
                )?.let { Uri.parse(it)?.path }}"
            )
            false
        } else if (!currentStrategy.isContainerVersionSupport(GZLMiniAppVersion.getContainerVersion())) {
            if (isEnabled(LogType.I)) logI("No! - unsupported container version: ${GZLMiniAppVersion.getContainerVersion()}")
            false
        } else if (currentStrategy.excludeMiniAppList.contains(miniApp.miniAppId)) {
            if (isEnabled(LogType.I)) logI("No! - blacklisted")
            false
        } else {
            // 有任意一层 PageManager 包含有 DiffLayerView 时，要看应用是否配置了 diffViewCacheable ，默认为 false
            val diffLayerEventHandler = DiffLayerBasicEventHandler.instance
            val diffLayerPageManager = diffLayerEventHandler.getDiffLayerPageManager(
                miniApp.miniAppId, miniApp.extraId
            )
            // Cacheable when there is no diff-layer page manager, or no page id in the stack maps
            // to a diff-layer page with inner diff-layer views, or the mini-app config opts in
            // with `isDiffViewCacheable`.
            val cacheable = (diffLayerPageManager == null || pageStack.let { stack ->
                stack.none { page ->
                    page.pageIds?.any { pageId ->
                        diffLayerPageManager.getDiffLayerPage(pageId)
                            ?.takeIf { !it.innerDiffLayerViews.isNullOrEmpty() } != null
                    } ?: false
                }
            }
                    || miniApp.config?.isDiffViewCacheable == true)
            if (cacheable) {
                if (isEnabled(LogType.I)) logI("Yes!")
            } else {
                if (isEnabled(LogType.I)) logI("No! - has diff layer view")
            }
            cacheable
        }
    }

    /**
     * Runs inline on the main thread; otherwise the block runs later, so a caller on another
     * thread sees no change on return.
     */
    private fun runInMainThread(block: () -> Unit) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }

    @MainThread
    private fun refreshCacheStrategySafe() {
        if (isEnabled(LogType.V)) logV("Refreshing cache strategy")
        val latest = assembleCacheStrategy()
        if (isEnabled(LogType.V)) logV("Latest cache strategy: $latest")
        updateCacheStrategy(latest)
    }

    /**
     * Applying only on change keeps a refresh from resizing or clearing the cache when nothing
     * differs; lists compare by content.
     */
    private fun updateCacheStrategy(strategy: CacheStrategy) {
        if (currentStrategy != strategy) {
            currentStrategy = strategy
            applyCacheStrategyChange(strategy)
        }
    }

    @MainThread
    fun attachFromCache(cachedMiniApp: CachedMiniApp) {
        assertInMainThread("attachFromCache")
        val removed = lruCache.remove(cachedMiniApp)
        assert_(removed) {
            "Attaching ${brief(cachedMiniApp.miniApp)} is not in lru cache"
        }
        if (removed) {
            assert_(!attachedMiniApps.containsKey(cachedMiniApp.cacheKey)) {
                "${brief(cachedMiniApp.miniApp)} is already attached"
            }
            attachedMiniApps[cachedMiniApp.cacheKey] = cachedMiniApp
            cachedMiniApp.onAttached()
            if (isEnabled(LogType.D)) logD("Attached from cache: ${brief(cachedMiniApp.miniApp)}")
        }
    }

    @AnyThread
    fun clearAll() {
        runInMainThread {
            lruCache.evictAll()
        }
    }

    @MainThread
    fun offer(miniApp: MiniApp, pageStack: List<MiniPageBean>): Boolean {
        assertInMainThread("offer")
        assert_(pageStack.isNotEmpty()) {
            "Page stack must not be empty"
        }
        val key = keyFor(miniApp)
        var cached = false
        if (key == null) {
            return cached
        }

        assert_(lruCache[key] == null) {
            "Offered ${brief(miniApp)} is already in lru cache"
        }

        if (isCacheable(miniApp, pageStack)) {
            cached = addToCache(key, miniApp, pageStack)
        } else {
            attachedMiniApps.remove(key)?.let {
                it.destroy("${brief(miniApp)} becomes non-cacheable")
            }
        }
        if (cached) {
            GZLMiniAppTrackUtils.miniAppMemCached(miniApp)
        }
        return cached
    }

    /**
     * Reuses the attached instance for the key if there is one, otherwise creates a new one. When
     * the cache cannot take it, the reused instance is destroyed and false is returned.
     */
    private fun addToCache(cacheKey: String, miniApp: MiniApp, pageStack: List<MiniPageBean>): Boolean {
        if (isEnabled(LogType.I)) logI("Adding ${brief(miniApp)} to cache")
        val cachedMiniApp = attachedMiniApps.remove(cacheKey)
        if (!lruCache.canAdd()) {
            if (isEnabled(LogType.W)) logW("Can't add ${brief(miniApp)} to lruCache")
            cachedMiniApp?.destroy("Can't add ${brief(miniApp)} to lruCache")
            return false
        }
        val target = if (cachedMiniApp != null) {
            lruCache.add(cacheKey, cachedMiniApp)
            if (isEnabled(LogType.D)) logD("Added detaching instance of ${brief(miniApp)} in lru cache")
            cachedMiniApp
        } else {
            // On expiry, a new instance evicts itself from the LRU cache through this listener.
            val newInstance = CachedMiniApp(cacheKey, miniApp, mainHandler, object : CachedMiniApp.ExpireListener {
                override fun onCacheExpired(cachedMiniApp: CachedMiniApp) {
                    lruCache.evict(cachedMiniApp)
                }
            })
            lruCache.add(cacheKey, newInstance)
            if (isEnabled(LogType.D)) logD("Created cached instance of ${brief(miniApp)} in lru cache")
            newInstance
        }

        // The current alive limit is set on every add, and the instance gets its own copy of the
        // page stack.
        target.setMaxAliveTime(currentStrategy.maxTimeAliveSecond * 1000L)
        target.onDetached(pageStack.toMutableList())
        return true
    }

    @MainThread
    override fun onMiniAppEvicted(cachedMiniApp: CachedMiniApp, reason: String) {
        cachedMiniApp.destroy("Evicted due to $reason")
    }

    @AnyThread
    fun refreshCacheStrategy() {
        runInMainThread {
            refreshCacheStrategySafe()
        }
    }

    @MainThread
    fun removeFromCache(cachedMiniApp: CachedMiniApp) {
        assertInMainThread("removeFromCache")
        if (!lruCache.evict(cachedMiniApp)) {
            attachedMiniApps.remove(cachedMiniApp.cacheKey)?.let {
                it.destroy("Remove from cache")
            }
        }
    }
}

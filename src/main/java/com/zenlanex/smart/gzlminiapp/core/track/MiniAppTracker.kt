/*
 * Collects launch timing, page visibility and foreground time for one mini app, and sends them as
 * tracking events. Builder sets the fixed attributes: container version, platform, device level,
 * network type, a random track id and the MiniApp. Lifecycle callbacks such as onLaunch,
 * onResourcesReady and onMiniAppJsLoaded store timestamps as attributes, and later callbacks read
 * them back to compute durations. collectTrackParams copies the shared attributes into each
 * outgoing parameter map. Page and foreground state lives in plain fields, and activePages is
 * annotated for main-thread access.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.track.TrackEventBuilder.Companion.eventBuilder
import androidx.annotation.MainThread

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.DeviceUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.NetworkStatusUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.random.Random

class MiniAppTracker private constructor() : Tracker(), TrackParamsProvider, Loggable by Tag("MiniAppTracker(#{id})") {
    class Builder(
        val miniApp: MiniApp,
    ) {
        /**
         * Attributes are captured once, at build time, so device level and network type are
         * snapshots and do not follow later changes.
         */
        fun build(): MiniAppTracker {
            val tracker = MiniAppTracker()
            tracker.setAttribute(ATTRIBUTE_CONTAINER_VERSION, GZLMiniAppVersion.getContainerVersion())
            tracker.setAttribute(ATTRIBUTE_PLATFORM_TYPE, "Android")
            tracker.setAttribute(
                ATTRIBUTE_DEVICE,
                when (DeviceUtil.getLevel(GZLMiniAppUtil.getApplication())) {
                    DeviceUtil.LEVEL.HIGH -> "high"
                    DeviceUtil.LEVEL.MIDDLE -> "middle"
                    DeviceUtil.LEVEL.LOW -> "low"
                    else -> ""
                },
            )
            tracker.setAttribute(
                ATTRIBUTE_NETWORK_TYPE,
                NetworkStatusUtil.getNetworkType(GZLMiniAppUtil.getApplication()).networkTypeValue,
            )
            // The track id is drawn from [1e15, 1e16), so it is always a 16-digit decimal string.
            tracker.setAttribute(ATTRIBUTE_TRACK_ID, Random.nextLong(1_000_000_000_000_000, 10_000_000_000_000_000).toString())
            tracker.setAttribute(ATTRIBUTE_MINI_APP, miniApp)
            return tracker
        }
    }

    class PageParams(
        val pagePath: String,
        val startTime: Long,
    )

    /**
     * Together with memCached, this lets onViewLoaded report the first view load and then once
     * more after each entry into the memory cache.
     */
    private var firstViewLoaded = false
    private var memCached = false
    /**
     * Sum of completed show-to-hide intervals in milliseconds, reported in onDestroy.
     */
    private var accumulatedMiniAppForegroundDuration = 0L
    /**
     * Zero means the mini app is not currently counted as shown, so a hide without a show adds
     * nothing.
     */
    private var lastMiniAppShowTimestamp = 0L

    /**
     * pageId -> page path and show time
     */
    private val activePages = mutableMapOf<String, PageParams>()

    /**
     * Makes the launch-finished event in onFirstPageRender fire only once, even if the method is
     * called from several threads.
     */
    private val drawFinishedReported = AtomicBoolean(false)

    private fun onFirstViewLoaded(
        pageId: String,
        fromMemCache: Boolean,
    ) {
        if (isEnabled(LogType.D)) {
            logD("onFirstViewLoaded(pageId=$pageId, fromMemCache=$fromMemCache) - ${clock.currentTimestampMs()}")
        }

        // The event is skipped if launch time, resource-ready time or the MiniApp is missing.
        // Example: launch at 1000, resources ready at 1400 and now 2000 give a total of 1000 and a
        // first render of 600. The JS time falls back to 0 when onMiniAppJsLoaded never ran.
        run {
            val launchTime = getAttribute(ATTRIBUTE_LAUNCH_TIME) ?: return@run
            val resourceReadyTime = getAttribute(ATTRIBUTE_RESOURCE_READY_TIME) ?: return@run
            val jsInjectedTime = getAttribute(ATTRIBUTE_SERVICE_JS_INJECTED_TIME) ?: 0L
            val miniApp = getAttribute<MiniApp>(ATTRIBUTE_MINI_APP) ?: return@run
            val now = clock.currentTimestampMs()
            eventBuilder("fa1ce4ebb54a8cf4f13579bfde03bfb8")
                .params(
                    "start_total_time" to (now - launchTime),
                    "start_first_render_time" to (now - resourceReadyTime),
                    "start_js_time" to (jsInjectedTime - resourceReadyTime),
                    "launchType" to (if (getAttribute(ATTRIBUTE_PACKAGE_HAS_CACHE) == true) "cached" else "uncached"),
                ).params(GZLMiniAppTrackUtils.getSubPackageInfo(miniApp.miniAppInfo, miniApp.path))
                .send()
        }
    }

    fun getNativeApiTracker(): NativeApiTracker? = obtainChildTracker(NativeApiTracker::class.java)

    @MainThread
    fun onPageShow(
        pageId: String,
        pagePath: String,
    ) {
        if (isEnabled(LogType.D)) {
            logD("onPageShow(pageId=$pageId) - ${clock.currentTimestampMs()}")
        }
        // Showing the same pageId again overwrites its start time, so onPageHide measures from the
        // latest show.
        activePages[pageId] =
            PageParams(
                pagePath = pagePath,
                startTime = clock.currentTimestampMs(),
            )

        eventBuilder("921ff46c4ce7d809f03081e4dabac63d").params("pagePath" to pagePath).send()
    }

    fun onMiniAppShow() {
        if (isEnabled(LogType.D)) {
            logD("onMiniAppShow - ${clock.currentTimestampMs()}")
        }
        // A later onMiniAppHide adds the time since this point. Example: a show at 5000 and a hide
        // at 8000 add 3000.
        lastMiniAppShowTimestamp = clock.currentTimestampMs()
    }

    fun onMiniAppHide() {
        if (isEnabled(LogType.D)) {
            logD("onMiniAppHide - ${clock.currentTimestampMs()}")
        }
        // The timestamp is reset to 0 so that a second hide without a show does not count the same
        // interval twice.
        if (lastMiniAppShowTimestamp > 0) {
            accumulatedMiniAppForegroundDuration += clock.currentTimestampMs() - lastMiniAppShowTimestamp
            lastMiniAppShowTimestamp = 0
        }
    }

    fun onMiniAppEnterMemoryCache() {
        if (isEnabled(LogType.D)) {
            logD("onMiniAppEnterMemoryCache - ${clock.currentTimestampMs()}")
        }
        eventBuilder("3eb3f2e3682133eb21032687a9b7d1d2").send()
        // This arms onViewLoaded to report again, with fromMemCache set to true, the next time a
        // view loads.
        memCached = true
    }

    @MainThread
    fun onPageHide(pageId: String) {
        if (isEnabled(LogType.D)) {
            logD("onPageHide(pageId=$pageId)) - ${clock.currentTimestampMs()}")
        }
        // remove both reads and forgets the page, so a second hide or an unknown pageId sends no
        // event.
        val params = activePages.remove(pageId)
        if (params != null) {
            eventBuilder("76268ab6852a5054048351df3681222b")
                .params("time" to (clock.currentTimestampMs() - params.startTime), "pagePath" to params.pagePath)
                .send()
        }
    }

    override fun onDestroy() {
        // An interval that is still open is closed here, so time spent visible up to destruction
        // is counted.
        if (lastMiniAppShowTimestamp > 0) {
            accumulatedMiniAppForegroundDuration += clock.currentTimestampMs() - lastMiniAppShowTimestamp
            lastMiniAppShowTimestamp = 0
        }
        // The duration event is sent only if some foreground time was recorded.
        if (accumulatedMiniAppForegroundDuration > 0) {
            eventBuilder("34873bb6f3bb39751c7c89dd12d0455a")
                .params("time" to accumulatedMiniAppForegroundDuration)
                .send()
        }
        activePages.clear()
    }

    fun onPackageCacheResolved(hasCache: Boolean) {
        if (isEnabled(LogType.D)) {
            logD("onPackageCacheResolved - $hasCache")
        }
        // Both load events read this value to choose "cached" or "uncached". Missing or false
        // counts as "uncached".
        setAttribute(ATTRIBUTE_PACKAGE_HAS_CACHE, hasCache)
    }

    fun onResourcesReady() {
        if (isEnabled(LogType.D)) {
            logD("onResourcesReady - ${clock.currentTimestampMs()}")
        }
        setAttribute(ATTRIBUTE_RESOURCE_READY_TIME, clock.currentTimestampMs())
    }

    fun onViewLoaded(pageId: String) {
        if (isEnabled(LogType.D)) {
            logD("onViewLoaded - ${clock.currentTimestampMs()}")
        }
        // After the first load, later loads are ignored unless the mini app entered the memory
        // cache in between. Example: first call reports, second returns, and a call after
        // onMiniAppEnterMemoryCache reports again.
        if (firstViewLoaded && !memCached) {
            return
        }
        if (!firstViewLoaded) {
            setAttribute(ATTRIBUTE_FIRST_VIEW_LOAD_TIME, clock.currentTimestampMs())
            firstViewLoaded = true
        }
        onFirstViewLoaded(pageId, memCached)
        // Reset here so that only the first load after a memory-cache entry is reported.
        memCached = false
    }

    fun onServiceLoaded() {
        if (isEnabled(LogType.D)) {
            logD("onServiceLoaded - ${clock.currentTimestampMs()}")
        }
        setAttribute(ATTRIBUTE_SERVICE_LOAD_TIME, clock.currentTimestampMs())
    }

    private val miniAppJsLoaded = AtomicBoolean(false)

    fun onMiniAppJsLoaded() {
        // Only the first call records the injection time, so later reloads do not move it.
        if (miniAppJsLoaded.compareAndSet(false, true)) {
            if (isEnabled(LogType.D)) {
                logD("onServiceJsInjected - ${clock.currentTimestampMs()}")
            }
            setAttribute(ATTRIBUTE_SERVICE_JS_INJECTED_TIME, clock.currentTimestampMs())
        }
    }

    fun onLaunch() {
        if (isEnabled(LogType.D)) {
            logD("onLaunch - ${clock.currentTimestampMs()}")
        }
        setAttribute(ATTRIBUTE_LAUNCH_TIME, clock.currentTimestampMs())
        // A wall-clock time is stored next to the monotonic one, because onFirstPageRender
        // measures its duration with wall-clock times.
        setAttribute(ATTRIBUTE_LAUNCH_WALL_CLOCK_TIME, clock.currentWallClockTimeMs())
    }

    fun onFirstMeaningfulPaint() {
        if (isEnabled(LogType.D)) {
            logD("onFirstMeaningfulPaint - ${clock.currentTimestampMs()}")
        }
        setAttribute(ATTRIBUTE_FMP_TIME, clock.currentTimestampMs())
    }

    fun onFirstPageRender() {
        if (isEnabled(LogType.D)) {
            logD("onFirstPageRender - ${clock.currentTimestampMs()}")
        }
        // The render time is updated on every call, but the event below is sent only by the first
        // one.
        setAttribute(ATTRIBUTE_FIRST_RENDER_TIME, clock.currentTimestampMs())
        if (!drawFinishedReported.compareAndSet(false, true)) {
            return
        }
        run {
            val miniApp = getAttribute<MiniApp>(ATTRIBUTE_MINI_APP) ?: return@run
            // Both values fall back to 0 when they are missing.
            val launchWallClockTime = getAttribute(ATTRIBUTE_LAUNCH_WALL_CLOCK_TIME) ?: 0L
            val preLaunchDuration = miniApp.launchParams?.getLong("preLaunchDuration") ?: 0L

            val endTime = clock.currentWallClockTimeMs()

            val params = mutableMapOf<String, Any>()
            params["startUpDuration"] = preLaunchDuration
            // Example: a launch wall time of 10000, an end of 12500 and a preLaunchDuration of 300
            // give 2800.
            params["openDuration"] = (endTime - launchWallClockTime) + preLaunchDuration
            params["time"] = launchWallClockTime
            params["endTime"] = endTime
            params["launchType"] = if (getAttribute(ATTRIBUTE_PACKAGE_HAS_CACHE) == true) "cached" else "uncached"
            if (miniApp.isInMemCache) {
                params["cacheType"] = "memoryCache"
            }
            val safeWarnFlow = miniApp.miniAppUiStateManager.riskReminder.safeWarnFlow
            if (safeWarnFlow == true) {
                params["safeWarnFlow"] = true
            }
            params.putAll(GZLMiniAppTrackUtils.getSubPackageInfo(miniApp.miniAppInfo, miniApp.path))

            eventBuilder("6787b753a7a27aea244fc1f11a858e31")
                .params(params)
                .send()
        }
    }

    /**
     * Returns a new map on each call, filled by collectTrackParams.
     */
    override fun provideTrackParams(): MutableMap<String, Any> =
        mutableMapOf<String, Any>().also {
            collectTrackParams(it)
        }

    override fun collectTrackParams(receiver: MutableMap<String, Any>) {
        // The track id is sent under the key "_CONTAINER_UNI_KEY_" rather than its attribute key.
        collectAttribute(receiver, ATTRIBUTE_TRACK_ID, "_CONTAINER_UNI_KEY_")
        collectAttribute(receiver, ATTRIBUTE_CONTAINER_VERSION)
        collectAttribute(receiver, ATTRIBUTE_PLATFORM_TYPE)
        collectAttribute(receiver, ATTRIBUTE_DEVICE)
        collectAttribute(receiver, ATTRIBUTE_NETWORK_TYPE)
        // App fields are added only once the MiniApp attribute is set. Missing version strings
        // become empty strings.
        getAttribute<MiniApp>(ATTRIBUTE_MINI_APP)?.let {
            receiver["appId"] = it.miniAppId
            receiver["appName"] = it.miniAppName
            receiver["miniAppVersion"] = it.miniAppVersion ?: ""
            // Map the version type of the mini app to the reported type code
            receiver["miniappType"] =
                when (GZLMiniAppUtil.getMiniAppVersionType(it.miniAppInfo)) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    100 -> 3
                    else -> 1
                }
            receiver["jssdkVersion"] = it.frameworkInfo?.jssdkVersion ?: ""
        }
    }

    private fun collectAttribute(
        params: MutableMap<String, Any>,
        key: AttributeKey<*>,
        alias: String? = null,
    ) {
        // Attributes with no value are skipped. Without an alias, the attribute's own key names
        // the entry.
        getAttribute(key)?.let { params[alias ?: key.key] = it }
    }
}

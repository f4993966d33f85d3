/*
 * Collects launch-phase timestamps for mini apps in one shared map and turns them into durations
 * and a text summary for the performance window. Setters write raw timestamps under string keys.
 * Most keys are the mini app id followed by a fixed suffix. Launch starts instead use a slot
 * number read from PerformanceWindowManager's count. Getters subtract pairs of these entries, and
 * any absent entry reads as 0. Launch and prepare durations are cached in the same map along with
 * the slot they were computed for. updateMiniAppPerformanceData is the exit point: it formats the
 * durations and passes them, with extra values, to PerformanceWindowManager.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.performance.PerformanceWindowManager
import com.zenlanex.smart.gzlminiapp.R
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic

class MiniAppPerformanceDataUtil {
    companion object {
        private const val TAG = "MiniAppPerformanceDataUtil"
        private var instanceInternal: MiniAppPerformanceDataUtil? = null

        /**
         * Set once when the companion initializes, through getInstanceInternal, so it is the same
         * object that method returns from then on.
         */
        @JvmStatic
        val instance: MiniAppPerformanceDataUtil = getInstanceInternal()!!

        @JvmStatic
        fun getInstanceInternal(): MiniAppPerformanceDataUtil? {
            // The outer check skips the lock once the object exists. The inner check, made under
            // the class lock, stops two racing first callers from each creating an instance.
            if (instanceInternal == null) {
                synchronized(MiniAppPerformanceDataUtil::class.java) {
                    if (instanceInternal == null) {
                        instanceInternal = MiniAppPerformanceDataUtil()
                    }
                }
            }
            return instanceInternal
        }
    }

    /**
     * This key has no underscore before its suffix, unlike the other per-app keys, so
     * setMiniAppLaunchTimeCache must build it with exactly the same spelling.
     */
    private fun getMiniAppLaunchTimeCache(miniAppId: String?): Long {
        return performanceDataMap[miniAppId + "mini_app_launch_cache_time"] as? Long ?: 0
    }

    private fun getMiniAppPerformanceData(
        context: Context,
        miniAppId: String?,
        pagePath: String,
        count: Int
    ): String {
        // Builds four lines, each as label, full-width colon, value and "ms". A non-positive
        // duration prints as "--", still followed by "ms". For rendering, a JS-reported time of
        // 60000 ms or less is shown as is, even when it is 0. A larger one is replaced by launch
        // minus prepare, when both are positive and launch is the larger. For example, 1500 and
        // 400 show 1100; otherwise "--" is shown. The repeated getter calls also write the
        // duration caches.
        return (context.getString(R.string.miniapp_performance_launch_duration) + "："
                + (if ((getMiniAppLaunchTime(miniAppId, count) <= 0)) "--" else getMiniAppLaunchTime(
            miniAppId,
            count
        ))
                + "ms" + "\n"
                + context.getString(R.string.miniapp_performance_download_duration) + "："
                + (if ((getMiniAppPackageDownloadTime(miniAppId) <= 0)) "--" else getMiniAppPackageDownloadTime(
            miniAppId
        ))
                + "ms" + "\n"
                + context.getString(R.string.miniapp_performance_preparatory_phase_duration) + "："
                + (if ((getMiniAppPrepareTime(miniAppId, count) <= 0)) "--" else getMiniAppPrepareTime(
            miniAppId,
            count
        ))
                + "ms" + "\n"
                + context.getString(R.string.miniapp_performance_page_rendering) + "："
                + (if ((getMiniAppRendererTimeFromJS(miniAppId + pagePath) > 60 * 1000)
        ) ((if ((getMiniAppLaunchTime(miniAppId, count) > 0)
                && (getMiniAppPrepareTime(miniAppId, count) > 0)
                && (getMiniAppLaunchTime(miniAppId, count) > getMiniAppPrepareTime(
                miniAppId, count
            ))
            ) getMiniAppLaunchTime(
            miniAppId, count
        ) - getMiniAppPrepareTime(miniAppId, count) else "--")) else getMiniAppRendererTimeFromJS(
            miniAppId + pagePath
        )) + "ms" + "\n")
    }

    private fun getMiniAppPrepareTimeCache(miniAppId: String?): Long {
        return performanceDataMap[miniAppId + "_mini_app_prepare_cache_time"] as? Long ?: 0
    }

    /**
     * The argument here is the mini app id with the page path appended, so the value only matches
     * one stored through setMiniAppRendererTimeFromJS with that same joined string.
     */
    private fun getMiniAppRendererTimeFromJS(miniAppId: String?): Long {
        return performanceDataMap[miniAppId + "_mini_app_renderer_time"] as? Long ?: 0
    }

    /**
     * Holds every timestamp, cached duration and cached slot number. Per-app keys sit beside
     * slot-numbered launch-start keys that all apps share.
     */
    private var performanceDataMap: MutableMap<String, Long> =
        LinkedHashMap<String, Long>()

    private var startTime: String = "0"

    /**
     * Returns the raw start timestamp of a slot, or 0 if none was recorded. Unlike the duration
     * getters, this does not map -1 to slot 0.
     */
    fun getMiniAppLaunchStartTime(count: Int): Long {
        GZLLog.d(TAG, "getMiniAppLaunchStartTime: count : ${count}")
        return performanceDataMap["${"mini_app_launch_start_time_" + count}"] as? Long ?: 0L
    }

    /**
     * 小程序启动总耗时
     *
     * @param miniAppId 小程序id
     */
    fun getMiniAppLaunchTime(miniAppId: String?, count: Int): Long {
        // A positive cached launch duration is reused only for the start slot it was computed for
        // (counts -1 and 0 share slot 0); another slot recomputes it. A cached zero or negative
        // value is ignored and recomputed.
        if (getMiniAppLaunchTimeCache(miniAppId) > 0
            && performanceDataMap[miniAppId + "mini_app_launch_cache_count"] == maxOf(count, 0).toLong()
        ) {
            GZLLog.d(TAG, "getMiniAppLaunchTimeCache: ${getMiniAppLaunchTimeCache(miniAppId)}")
            return getMiniAppLaunchTimeCache(miniAppId)
        }
        // The end time is stored per app, but the start comes from a slot shared by all apps. A
        // missing end reads as 0 and gives a negative duration, which is stored but recomputed on
        // the next call.
        val end: Long = performanceDataMap["${miniAppId + "_mini_app_launch_end_time"}"] as? Long ?: 0L
        val start = if (count == -1) {
            performanceDataMap["${"mini_app_launch_start_time_" + 0}"] as? Long ?: 0L
        } else {
            performanceDataMap["${"mini_app_launch_start_time_" + count}"] as? Long ?: 0L
        }
        GZLLog.d(
            TAG,
            "getMiniAppLaunchTime: miniAppId : ${miniAppId} end : ${end}  start : ${start} count : ${count}"
        )
        if (start == 0L) {
            return 0
        }
        // With a start of 1000 and an end of 2500, time is 1500. It is cached together with its
        // slot, so a later call for the same slot returns 1500 directly.
        val time = end - start
        setMiniAppLaunchTimeCache(miniAppId, time)
        performanceDataMap[miniAppId + "mini_app_launch_cache_count"] = maxOf(count, 0).toLong()
        return time
    }

    /**
     * 小程序包下载耗时
     *
     * @param miniAppId 小程序id
     */
    fun getMiniAppPackageDownloadTime(miniAppId: String?): Long {
        // Neither value is checked for zero, so if only the start is set the result is negative,
        // and getMiniAppPerformanceData then shows "--".
        val end = performanceDataMap["${miniAppId + "_mini_app_package_download_end_time"}"] as? Long ?: 0L
        val start = performanceDataMap["${miniAppId + "_mini_app_package_download_start_time"}"] as? Long ?: 0L
        return end.minus(start)
    }

    /**
     * 小程序准备阶段开始时间
     *
     * @param miniAppId 小程序id
     */
    fun getMiniAppPrepareTime(miniAppId: String?): Long {
        // Returns the raw prepare-start timestamp stored by setMiniAppPrepareTime, not a duration.
        // The two-argument overload turns it into a duration.
        return performanceDataMap["${miniAppId + "_mini_app_prepare_start_time"}"] as? Long ?: 0L
    }

    /**
     * 小程序准备阶段耗时
     *
     * @param miniAppId 小程序id
     */
    fun getMiniAppPrepareTime(miniAppId: String?, count: Int): Long {
        // Follows the same caching rule as getMiniAppLaunchTime, using the
        // _mini_app_prepare_cache_* keys.
        if (getMiniAppPrepareTimeCache(miniAppId) > 0
            && performanceDataMap[miniAppId + "_mini_app_prepare_cache_count"] == maxOf(count, 0).toLong()
        ) {
            return getMiniAppPrepareTimeCache(miniAppId)
        }
        // The prepare phase runs from the slot's launch start up to the prepare-start timestamp.
        // For example, a launch start of 1000 and a prepare start of 1400 give 400.
        val end: Long = performanceDataMap["${miniAppId + "_mini_app_prepare_start_time"}"] as? Long ?: 0L
        val start = if (count == -1) {
            performanceDataMap["${"mini_app_launch_start_time_" + 0}"] as? Long ?: 0L
        } else {
            performanceDataMap["${"mini_app_launch_start_time_" + count}"] as? Long ?: 0L
        }
        GZLLog.d(
            TAG,
            "getMiniAppPrepareTime: miniAppId : ${miniAppId} end : ${end}  start : ${start} count : ${count}"
        )
        if (start == 0L) {
            return 0
        }
        val time = end - start
        setMiniAppPrepareTimeCache(miniAppId, time)
        performanceDataMap[miniAppId + "_mini_app_prepare_cache_count"] = maxOf(count, 0).toLong()
        return time
    }

    /**
     * 小程序渲染耗时(总耗时-准备阶段耗时)
     *
     * @param miniAppId 小程序id
     */
    fun getMiniAppRendererTime(miniAppId: String?): Long {
        // Measures from prepare start to launch end directly, with no slot or cache.
        // getMiniAppPerformanceData builds its fallback from the two slot-based durations instead.
        val end = performanceDataMap["${miniAppId + "_mini_app_launch_end_time"}"] as? Long ?: 0L
        val start = performanceDataMap["${miniAppId + "_mini_app_prepare_start_time"}"] as? Long ?: 0L
        return end.minus(start)
    }

    fun setMiniAppLaunchEndTime(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "_mini_app_launch_end_time"}"] = time
    }

    fun setMiniAppLaunchStartTime(time: Long) {
        // The slot is whatever PerformanceWindowManager.count holds at call time, so each launch
        // start gets the current slot and entries in earlier slots stay in place.
        val performanceWindowManager = PerformanceWindowManager
        GZLLog.d(TAG, "setMiniAppLaunchStartTime: count : ${(performanceWindowManager.count.get())}")
        performanceDataMap["${"mini_app_launch_start_time_" + (performanceWindowManager.count.get())}"] = time
    }

    fun setMiniAppLaunchTimeCache(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "mini_app_launch_cache_time"}"] = time
    }

    fun setMiniAppPackageDownloadEndTime(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "_mini_app_package_download_end_time"}"] = time
    }

    fun setMiniAppPackageDownloadStartTime(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "_mini_app_package_download_start_time"}"] = time
    }

    /**
     * Stores the prepare-start timestamp. Both the prepare duration and getMiniAppRendererTime
     * measure against it.
     */
    fun setMiniAppPrepareTime(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "_mini_app_prepare_start_time"}"] = time
    }

    fun setMiniAppPrepareTimeCache(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "_mini_app_prepare_cache_time"}"] = time
    }

    /**
     * getMiniAppPerformanceData reads this under the mini app id plus page path, so callers pass
     * that joined string as miniAppId.
     */
    fun setMiniAppRendererTimeFromJS(miniAppId: String?, time: Long) {
        performanceDataMap["${miniAppId + "_mini_app_renderer_time"}"] = time
    }


    /**
     * count is one past the slot being reported: the start time in extra and the summary text both
     * use slot count - 1. Count 0 maps to slot 0 on both paths, because the duration getters turn
     * -1 into 0. With count 3, slot 2 is read.
     */
    fun updateMiniAppPerformanceData(
        context: Context,
        miniAppId: String?,
        pagePath: String,
        count: Int
    ) {
        GZLLog.d(TAG, "updateMiniAppPerformanceData: miniAppId : " + miniAppId + " pagePath : " + pagePath + "  count : " + count)
        val extra: MutableMap<String, Any?> =
            HashMap<String, Any?>()
        extra["WEB_START_PAGE_TIME"] =
            getMiniAppLaunchStartTime(if (count == 0) 0 else count - 1)
        extra["WEB_ENV_ID"] = miniAppId
        PerformanceWindowManager.updatePerformanceData(
            context,
            getMiniAppPerformanceData(context, miniAppId, pagePath, count - 1),
            extra
        )

    }

}

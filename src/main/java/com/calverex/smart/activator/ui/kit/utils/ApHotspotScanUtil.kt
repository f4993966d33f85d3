/*
 * Runs Wi-Fi scans through the WifiScanHelper singleton and delivers at most one outcome per
 * request: a success with prefix-matched and raw results, a timeout, or an error. Each call gets a
 * new request id, and its completion flag and timeout runnable stay in inFlight until success,
 * error or cancel removes them. Whichever path first flips that shared AtomicBoolean from false to
 * true owns delivery, and the other paths return silently. Starting a scan stops the helper's
 * current scan first, whichever request started it.
 */
package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.android.common.scanhelper.WifiScanHelper
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.api.IThingDataCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

object ApHotspotScanUtil {

    private const val TAG = "ApHotspotScanUtil"
    /**
     * Bound to the main looper, so timeout runnables, and with them onTimeout, run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * incrementAndGet runs before the first id is used, so ids start at 1.
     */
    private val requestIdGen = AtomicLong(0)
    /**
     * Success, error and cancel each take their entry out with remove, so at most one of them gets
     * the state object. A timed-out request stays here until one of those paths runs.
     */
    private val inFlight = ConcurrentHashMap<Long, RequestState>()

    /**
     * Opaque token returned by scan and passed back to cancel; the internal constructor keeps
     * other modules from creating one.
     */
    class Handle internal constructor(internal val requestId: Long)

    /**
     * completed is the single-delivery gate shared by the timeout runnable and the scan callbacks;
     * timeoutRunnable is kept so that it can be removed from the handler.
     */
    internal data class RequestState(
        val completed: AtomicBoolean,
        val timeoutRunnable: Runnable
    )

    interface Callback {
        fun onSuccess(
            prefixMatched: MutableList<ThingActiveWifiInfoBean>,
            raw: List<WifiScanBean>
        )

        fun onTimeout()
        fun onError(errorCode: String?, errorMessage: String?)
    }

    /**
     * Start scanning for nearby AP hotspots/Wi-Fi access points.
     */
    fun scan(
        context: Context?,
        timeoutMs: Long = 5000L,
        scanType: Int = 5,
        callback: Callback
    ): Handle? {
        // A null context reports onError synchronously and registers nothing; the returned null
        // can be passed straight to cancel, which ignores it.
        if (context == null) {
            callback.onError("INVALID_CONTEXT", "context is null")
            return null
        }

        val rid = requestIdGen.incrementAndGet()
        val completed = AtomicBoolean(false)
        val handle = Handle(rid)

        // Stop any ongoing scan before starting a new one
        WifiScanHelper.getInstance().stopScan()

        // Captures completed directly instead of reading inFlight, so it still works even though
        // it never removes the map entry.
        val timeoutRunnable = Runnable {
            if (!completed.compareAndSet(false, true)) return@Runnable

            logi(message = "scan timeout, rid=$rid", tag = TAG)
            // Stop scanning immediately on timeout
            WifiScanHelper.getInstance().stopScan()

            callback.onTimeout()
        }

        inFlight[rid] = RequestState(completed, timeoutRunnable)
        // A negative timeout is clamped to zero; for example -100 becomes 0 and the timeout is
        // queued for the next main-loop turn.
        handler.postDelayed(timeoutRunnable, timeoutMs.coerceAtLeast(0))

        // Trigger scanning for AP hotspots
        logi(message = "start scan Ap", tag = TAG)
        // Used only to log how long the scan took.
        var startTime = System.currentTimeMillis()
        // The scan runs on the application context from ThingSdk; the caller's context is used
        // only for prefix filtering.
        WifiScanHelper.getInstance().startScanWithType(
            ThingSdk.getApplication().applicationContext,
            scanType,
            object : IThingDataCallback<List<WifiScanBean>> {
                override fun onSuccess(result: List<WifiScanBean>?) {
                    logi(message = "scan success, time = ${System.currentTimeMillis() - startTime}ms", tag = TAG)
                    // Removing the entry before the compare-and-set means a late result after a
                    // timeout still clears the entry and then returns without calling back.
                    val state = inFlight.remove(rid)
                    if (state == null || !state.completed.compareAndSet(false, true)) {
                        return
                    }
                    handler.removeCallbacks(state.timeoutRunnable)
                    // Stop scanning right after success to free resources
                    WifiScanHelper.getInstance().stopScan()

                    // A null result is treated as an empty list, so onSuccess never receives a
                    // null raw list.
                    val bestEffortList: List<WifiScanBean> = result ?: emptyList()

                    // Filter for common AP SSID prefixes
                    val filtered = getApPrefixMatchList(context, bestEffortList)

                    callback.onSuccess(filtered, bestEffortList)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    val state = inFlight.remove(rid)
                    if (state == null || !state.completed.compareAndSet(false, true)) {
                        return
                    }
                    handler.removeCallbacks(state.timeoutRunnable)
                    // Stop scanning on error
                    WifiScanHelper.getInstance().stopScan()

                    loge(message = "scan error, rid=$rid, code=$errorCode, msg=$errorMessage", tag = TAG)
                    callback.onError(errorCode, errorMessage)
                }
            }
        )

        return handle
    }

    /**
     * Cancels a pending scan so that neither success, error nor timeout is delivered.
     */
    fun cancel(handle: Handle?) {
        if (handle == null) return
        val state = inFlight.remove(handle.requestId)
        var wasPending = false
        if (state != null) {
            // Marking the request completed keeps any later scan result or timeout from reaching
            // the callback. stopScan runs only when the request had not finished yet.
            wasPending = state.completed.compareAndSet(false, true)
            handler.removeCallbacks(state.timeoutRunnable)
        }
        logi(message = "cancel rid=${handle.requestId}", tag = TAG)

        // Ensure scanning is stopped
        if (wasPending) WifiScanHelper.getInstance().stopScan()
    }
}

/*
 * Lets concurrent requesters share one Wi-Fi scan and keeps the transformed result for a short
 * time. requestWifiList answers from the cache when it is non-empty and at most CACHE_TTL_MS old.
 * Otherwise it queues the callback and starts a scan only when the scanning flag shows none is
 * running. The SDK listener converts the scan beans with the stored application context and stores
 * the result with a timestamp. dispatch then gives that one list to every queued callback on the
 * main thread. On a scan error, or when no context has been stored, queued callbacks receive the
 * previous cached list instead.
 */
package com.calverex.smart.activator.ui.kit.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem.WifiItem
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.sdk.api.IThingDataCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object WifiScanCacheManager {
    private const val TAG = "WifiScanCacheManager"
    private const val CACHE_TTL_MS = 3000L

    private val mainHandler = Handler(Looper.getMainLooper())
    private val scanning = AtomicBoolean(false)

    @Volatile
    private var lastResult: List<WifiItem> = emptyList()

    @Volatile
    private var lastUpdateAt: Long = 0L

    private val pendingCallbacks = CopyOnWriteArrayList<(List<WifiItem>) -> Unit>()

    @Volatile
    private var appContextForTransform: Context? = null

    /**
     * One listener object is shared by every scan, so the SDK can tell it apart for removal.
     */
    private val sdkCallback = object : IThingDataCallback<List<WifiScanBean>> {
        override fun onSuccess(result: List<WifiScanBean>?) {
            logd("WifiScanCacheManager onSuccess result size = ${result?.size}", TAG)
            val context = appContextForTransform
            if (context == null) {
                dispatch(lastResult)
                return
            }
            val transformed = WifiItemTransformUtils.transformWifiScanBean(context, result)
            updateCacheAndDispatch(transformed)
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            logd("WifiScanCacheManager onError errorCode=$errorCode, errorMessage=$errorMessage", TAG)
            dispatch(lastResult)
        }
    }

    val cache: List<WifiItem>
        get() = lastResult

    fun clearCache() {
        lastResult = emptyList()
        lastUpdateAt = 0L
    }

    /**
     * With lastUpdateAt 10000, the cache is still valid at now = 13000 but not at 13001. An empty
     * list is never valid, whatever its age.
     */
    fun isCacheValid(now: Long = System.currentTimeMillis()): Boolean {
        return lastResult.isNotEmpty() && now - lastUpdateAt <= CACHE_TTL_MS
    }

    fun requestWifiList(
        activity: Activity,
        forceRefresh: Boolean = false,
        callback: (List<WifiItem>) -> Unit
    ) {
        // This context is stored before any return, so a later scan result can always be
        // transformed.
        appContextForTransform = activity.applicationContext
        val now = System.currentTimeMillis()
        if (!forceRefresh && isCacheValid(now)) {
            val cachedResult = lastResult
            mainHandler.post {
                callback(cachedResult)
            }
            return
        }

        // The callback is queued before the flag is checked. A request made during a running scan
        // is therefore answered by that scan's dispatch.
        pendingCallbacks.add(callback)
        if (!scanning.compareAndSet(false, true)) {
            return
        }

        // Removing the listener before adding it keeps it registered only once across repeated
        // scans.
        SmartWifiScanManager.removeWifiScanListener(sdkCallback)
        SmartWifiScanManager.addWifiScanListener(sdkCallback)
        logi("WifiScanCacheManager startScan(forceRefresh=$forceRefresh)")
        SmartWifiScanManager.startScan(activity)
    }

    private fun updateCacheAndDispatch(result: List<WifiItem>) {
        lastResult = result
        lastUpdateAt = System.currentTimeMillis()
        dispatch(result)
    }

    private fun dispatch(result: List<WifiItem>) {
        // Cleared before draining, so a request arriving from now on starts a new scan.
        scanning.set(false)
        val callbacks = pendingCallbacks.toList()
        // Only the snapshotted callbacks are removed, so any callback added after toList waits for
        // the next dispatch.
        callbacks.forEach { pendingCallbacks.remove(it) }
        // Each callback runs inside runCatching, so one that throws does not stop the others.
        mainHandler.post {
            callbacks.forEach { callback ->
                runCatching { callback(result) }
            }
        }
    }
}

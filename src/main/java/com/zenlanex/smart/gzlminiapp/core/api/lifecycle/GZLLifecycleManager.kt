/*
 * Keeps one process-wide view of the host app's activities once init has registered it with the
 * Application. The front activity is held weakly: it is set on create and on resume, and dropped
 * when that same activity is destroyed. A count of started activities turns the first start into
 * onForeground and the last stop into onBackground. Two copy-on-write listener lists are fanned
 * out to, one for app status and one for mini app context destruction, which arrives only through
 * notifyMiniAppDestroy.
 */
package com.zenlanex.smart.gzlminiapp.core.api.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calverex.android.universal.base.TUNIContext
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/** Told when a mini app's plugin context is destroyed. */
interface OnMiniAppLifecycleListener {
    fun onDestroy(ctx: TUNIContext?)
}

/**
 * The host app's activities as the container sees them: the activity in front, and the app going
 * to the foreground or the background (first activity started, last one stopped).
 */
class GZLLifecycleManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may remove itself inside its own
     * callback.
     */
    private val appStatusListeners = CopyOnWriteArrayList<OnApplicationStatusChangedListener>()
    private val miniAppListeners = CopyOnWriteArrayList<OnMiniAppLifecycleListener>()
    private var topActivityRef: WeakReference<Activity>? = null
    private var startedCount = 0
    private var initialized = false

    val topActivity: Activity?
        get() = topActivityRef?.get()

    @Synchronized
    fun init(application: Application?) {
        // A second call is ignored, so the callbacks are registered once and events are never
        // counted twice.
        if (initialized || application == null) return
        initialized = true
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addOnAppStatusChangedListener(listener: OnApplicationStatusChangedListener) {
        // addIfAbsent keeps one entry per listener, so adding it again does not make it hear each
        // event twice.
        appStatusListeners.addIfAbsent(listener)
    }

    fun removeOnAppStatusChangedListener(listener: OnApplicationStatusChangedListener) {
        appStatusListeners.remove(listener)
    }

    fun addOnMiniAppLifecycleListener(listener: OnMiniAppLifecycleListener) {
        miniAppListeners.addIfAbsent(listener)
    }

    fun removeOnMiniAppLifecycleListener(listener: OnMiniAppLifecycleListener) {
        miniAppListeners.remove(listener)
    }

    /** Tells the mini app listeners that the plugin context of a mini app is destroyed. */
    fun notifyMiniAppDestroy(ctx: TUNIContext?) {
        miniAppListeners.forEach { it.onDestroy(ctx) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topActivityRef = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Starting A takes the count from 0 to 1 and reports the foreground; starting B while A is
        // visible takes it to 2 and reports nothing.
        if (startedCount++ == 0) appStatusListeners.forEach { it.onForeground(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        topActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count at 0 for a stop whose start was not seen. With two started,
        // the first stop reaches 1 silently and the second reaches 0 and reports the background.
        if (startedCount > 0 && --startedCount == 0) appStatusListeners.forEach { it.onBackground(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check: destroying some other activity keeps the front one.
        if (topActivityRef?.get() === activity) topActivityRef = null
    }

    companion object {
        private val instance = GZLLifecycleManager()

        @JvmStatic
        fun getInstance(): GZLLifecycleManager = instance
    }
}

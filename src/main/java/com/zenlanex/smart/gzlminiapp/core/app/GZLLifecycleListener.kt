package com.zenlanex.smart.gzlminiapp.core.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calverex.smart.api.start.LauncherApplicationAgent

/**
 * Follows the activities of the host app and tells its callback when the app comes to the
 * foreground (first activity started) or goes to the background (last one stopped), and which
 * activity is now in front.
 */
class GZLLifecycleListener : LauncherApplicationAgent.CrossActivityLifecycleCallback, Application.ActivityLifecycleCallbacks {
    interface GZLLifecycleCallback {
        fun onActivityChanged(activity: Activity?)

        fun onHostAppHide()

        fun onHostAppShow()
    }

    private var callback: GZLLifecycleCallback? = null
    private var startedCount = 0

    fun setGZLLifecycleCallback(callback: GZLLifecycleCallback?) {
        this.callback = callback
    }

    override fun onCreated(activity: Activity) {}

    override fun onStarted(activity: Activity) {
        if (startedCount++ == 0) callback?.onHostAppShow()
    }

    override fun onStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) callback?.onHostAppHide()
    }

    override fun onDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        callback?.onActivityChanged(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}

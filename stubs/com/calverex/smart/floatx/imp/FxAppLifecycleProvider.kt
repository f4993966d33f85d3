// Stand-in for the FloatingX library's page tracker: follows the page in front so app-wide floating views move onto it.
package com.calverex.smart.floatx.imp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calverex.smart.floatx.FloatingX
import java.lang.ref.WeakReference

class FxAppLifecycleProvider : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
        FloatingX.onTopActivityChanged(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity?.get() === activity) topActivity = null
        FloatingX.onActivityDestroyed(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        internal var topActivity: WeakReference<Activity>? = null
    }
}

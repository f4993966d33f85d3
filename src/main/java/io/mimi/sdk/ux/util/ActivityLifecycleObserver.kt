/*
 * Adapts Application.ActivityLifecycleCallbacks to a single lambda for the state-save event. Once
 * registered with an Application, it forwards every activity's save, passing the activity and its
 * outState bundle.
 */
package io.mimi.sdk.ux.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Hands each activity's state save to [onSaveInstanceState]; the other lifecycle events are not
 * needed.
 */
internal class ActivityLifecycleObserver(
    private val onSaveInstanceState: (Activity, Bundle) -> Unit,
) : Application.ActivityLifecycleCallbacks {

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        onSaveInstanceState(activity, outState)
    }

    /**
     * Empty bodies, because each of these callbacks is abstract in the interface and must be
     * overridden.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}
}

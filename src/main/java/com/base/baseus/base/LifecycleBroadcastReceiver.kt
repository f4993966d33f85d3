/*
 * Broadcast receiver whose registration follows an activity's lifecycle. register() registers it
 * with the activity for the stored filter and then observes the activity's lifecycle, so
 * ON_DESTROY triggers unregister(). The activity is held only through a WeakReference; once it is
 * collected, registering and unregistering are skipped. The unregistered flag makes repeated
 * unregister calls do nothing after the first.
 */
package com.base.baseus.base

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.base.baseus.utils.safeCall
import java.lang.ref.WeakReference

abstract class LifecycleBroadcastReceiver(
    activity: BaseActivity<*, *>,
    filter: IntentFilter,
) : BroadcastReceiver() {
    private var intentFilter: IntentFilter = filter
    private val activityRef: WeakReference<BaseActivity<*, *>>
    /**
     * Set once unregistration has run, even if the activity was already gone, so
     * unregisterReceiver is reached at most once.
     */
    private var unregistered = false

    init {
        this.activityRef = WeakReference(activity)
    }

    fun addLifecycleObserver() {
        val referent = this.activityRef.get()
        if (referent != null) {
            val activity = referent
            val lifecycle = activity.lifecycle
            lifecycle.addObserver(LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
                onStateChanged(this, source, event)
            })
        }
    }

    fun getActivityRef(): WeakReference<BaseActivity<*, *>> {
        return this.activityRef
    }

    fun register() {
        // From API 33 the overload taking an export flag is used for receivers registered at
        // runtime.
        if (Build.VERSION.SDK_INT >= 33) {
            val activity = this.activityRef.get()
            if (activity != null) {
                // 4 = Context.RECEIVER_NOT_EXPORTED
                activity.registerReceiver(
                    this as BroadcastReceiver,
                    this.intentFilter,
                    4
                )
            }
        } else {
            val activity = this.activityRef.get()
            if (activity != null) {
                activity.registerReceiver(
                    this as BroadcastReceiver,
                    this.intentFilter
                )
            }
        }

        // The observer is added after registering, so destroying the activity unregisters this
        // receiver without an explicit call.
        this.addLifecycleObserver()
    }

    fun unregister() {
        // The unregister work runs inside safeCall.
        safeCall { unregisterSafely(this) }
    }

    companion object {
        fun onStateChanged(
            receiver: LifecycleBroadcastReceiver,
            source: LifecycleOwner,
            event: Lifecycle.Event,
        ) {
            // Every other lifecycle event is ignored.
            if (event === Lifecycle.Event.ON_DESTROY) {
                receiver.unregister()
            }
        }

        private fun unregisterSafely(receiver: LifecycleBroadcastReceiver) {
            if (!receiver.unregistered) {
                val activity = receiver.activityRef.get()
                if (activity != null) {
                    activity.unregisterReceiver(receiver as BroadcastReceiver?)
                }
                receiver.unregistered = true
            }
        }
    }
}

/*
 * Small main-thread helpers: one shared Handler on the main Looper for posting work, and a
 * lifecycle hook that keeps an object registered with the default EventBus only while it is
 * resumed.
 */
package com.base.baseus.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

private val mainHandler = object : Handler(Looper.getMainLooper()) {}

fun getMainHandler() = mainHandler

fun LifecycleOwner.registerEventBusWithLifecycle() {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            if (!EventBus.getDefault().isRegistered(this@registerEventBusWithLifecycle)) {
                EventBus.getDefault().register(this@registerEventBusWithLifecycle)
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            if (EventBus.getDefault().isRegistered(this@registerEventBusWithLifecycle)) {
                EventBus.getDefault().unregister(this@registerEventBusWithLifecycle)
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            lifecycle.removeObserver(this)
        }
    })
}

/**
 * This always posts, so run executes on a later main-loop pass even when called from the main
 * thread; time is in milliseconds.
 */
fun runDelayed(time: Long, run: () -> Unit) {
    mainHandler.postDelayed({ run.invoke() }, time)
}

fun runOnMainThread(run: () -> Unit) {
    mainHandler.post { run.invoke() }
}

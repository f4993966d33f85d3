/*
 * Keeps lifecycleOwner registered with the default EventBus while it is resumed. It registers on
 * resume, unregisters on pause and detaches this observer on destroy. lifecycleOwner must be set
 * before the first callback, because each callback reads it rather than the owner argument.
 */
package com.valvodex.carrecordsdk.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

internal class NeedEventBusObserver: DefaultLifecycleObserver {
    lateinit var lifecycleOwner: LifecycleOwner

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if(EventBus.getDefault().isRegistered(lifecycleOwner)){
            EventBus.getDefault().unregister(lifecycleOwner)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if(EventBus.getDefault().isRegistered(lifecycleOwner).not()){
            EventBus.getDefault().register(lifecycleOwner)
        }
    }

}

/*
 * Keeps one shared PushManager holding a set of IPushRouteInfoListener objects, and passes each
 * PushRouteInfo given to notify to every registered listener. Delivery is synchronous, on the
 * caller's thread, in no fixed order.
 */
package com.calverex.smart.earphone.enhance.push

import com.calverex.smart.earphone.enhance.api.bean.ttt.PushRouteInfo
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener

class PushManager {

    companion object {
        @Volatile
        @get:JvmName("instanceOrNew")
        private var instance: PushManager? = null
            get() {
                if (field == null) {
                    synchronized(this@Companion) {
                        // Second null check inside the lock stops two threads that both saw null
                        // from each creating their own instance.
                        if (field == null) {
                            field = PushManager()
                        }
                    }
                }
                return field
            }

        fun getInstance(): PushManager = instance!!
    }

    /**
     * Being a set, adding the same listener twice registers it once, so it gets one onPush per
     * notify.
     */
    private val listenerMap: HashSet<IPushRouteInfoListener> by lazy { hashSetOf() }

    fun addListener(listener: IPushRouteInfoListener) {
        listenerMap.add(listener)
    }

    fun notify(info: PushRouteInfo) {
        listenerMap.forEach {
            it.onPush(info)
        }
    }

    fun removeListener(listener: IPushRouteInfoListener) {
        listenerMap.remove(listener)
    }

}

/*
 * Wraps a listener weakly so that it forwards at most one event. On that event it unregisters
 * itself from the session's registry, passes the event on, then removes the listener from the
 * holder.
 */
package com.calverex.smart.camera.middleware

import com.calverex.smart.camera.middleware.weakref.WeakRefHolder
import java.lang.ref.WeakReference

class WeakCallbackProxy(
    private val sessionId: Int,
    holder: WeakRefHolder,
    proxy: CameraEventListener
) : CameraEventListener {

    /**
     * Registers the listener with the holder. `removeRef` undoes this after delivery.
     */
    private val callbackRef = WeakReference(proxy).also {
        holder.addRef(proxy)
    }

    private val holderRef = WeakReference(holder)

    override fun notifyDeviceEvent(devId: String, flag: Boolean, paramsCode: Int) {
        val callback = callbackRef.get()

        // If the listener has been collected, the event is dropped and the proxy stays registered.
        if (callback != null) {
            ListenerRegistry.instance.forSession(sessionId).remove(this)
            callback.notifyDeviceEvent(devId, flag, paramsCode)
            holderRef.get()?.removeRef(callback)
        }
    }

    override fun notifyEvent(type: Int, isSuccess: Boolean) {
        val callback = callbackRef.get()

        if (callback != null) {
            ListenerRegistry.instance.forSession(sessionId).remove(this)
            callback.notifyEvent(type, isSuccess)
            holderRef.get()?.removeRef(callback)
        }
    }

}

/*
 * Fans out MiniAppNotificationEvent bus messages to listeners registered by event name. The first
 * register call subscribes a single bus observer. Each event then looks up the listeners for its
 * eventName and passes them the payload. Registering threads and the bus callback share the
 * listener map, so every access synchronizes on it.
 */
package com.zenlanex.smart.gzlminiapp.core.service

import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.bean.MiniAppNotificationEvent
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppNotificationService
import com.zenlanex.smart.gzlminiapp.open.callback.MiniAppNotificationListener
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.atomic.AtomicBoolean

@ThingService("com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppNotificationService")
class MiniAppNotificationServiceImpl : AbsMiniAppNotificationService() {

    @GuardedBy("listeners")
    private val listeners = mutableMapOf<String, MutableList<MiniAppNotificationListener>>()

    private var eventBusReady = AtomicBoolean(false)

    private fun ensureEventBus() {
        // compareAndSet lets only the first caller subscribe, so concurrent register calls still
        // attach a single bus observer.
        if (eventBusReady.compareAndSet(false, true)) {
            val liveData = ThingLiveBus.of(MiniAppNotificationEvent::class.java).onEvent()
            liveData.observeForever { notification ->
                val eventName = notification.eventName
                val payload = notification.payload
                // Copy under the lock so listeners are called without holding it
                val currentListeners = synchronized(listeners) {
                    listeners[eventName]?.toList() ?: emptyList()
                }
                currentListeners.forEach {
                    it.onNotificationReceived(eventName, payload)
                }
            }
        }
    }

    override fun register(name: String, listener: MiniAppNotificationListener) {
        ensureEventBus()
        synchronized(listeners) {
            // A listener registered twice is stored twice and notified twice for each event.
            listeners.getOrPut(name) { mutableListOf() }.add(listener)
        }
    }

    override fun unregister(name: String, listener: MiniAppNotificationListener) {
        synchronized(listeners) {
            // Removes one occurrence; an emptied list stays in the map, and unregister never
            // subscribes to the bus.
            listeners[name]?.remove(listener)
        }
    }
}

/*
 * Passes each mini app life event to two sets of listeners. The first is those registered here,
 * kept in a copy-on-write list without duplicates. The second is those the host's lifecycle
 * listener service returns, looked up again on every event. Each event method calls the same
 * method on every listener, in turn, on the caller's thread.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Bundle
import com.calverex.smart.api.MicroContext
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppLifeCycleListenerService
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppLifeCycleListenerService.MiniAppLifeCycleListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the life of mini apps to the listeners the container adds and to those the host app added
 * to its lifecycle listener service.
 */
class MiniAppLifeCycleListenerManager private constructor() {
    /**
     * Copy-on-write lets a listener add or remove listeners while an event is being delivered,
     * without disturbing that delivery.
     */
    private val listeners = CopyOnWriteArrayList<MiniAppLifeCycleListener>()

    fun addListener(listener: MiniAppLifeCycleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: MiniAppLifeCycleListener) {
        listeners.remove(listener)
    }

    private fun all(): List<MiniAppLifeCycleListener> {
        val service = MicroContext.findServiceByInterface<AbsMiniAppLifeCycleListenerService>(
            AbsMiniAppLifeCycleListenerService::class.java.name
        )
        // The container's listeners come first, then the host's; an exception from one listener
        // reaches the caller, and the listeners after it are not called.
        return listeners + (service?.getMiniAppLifeCycleListeners() ?: emptyList())
    }

    fun willOpenMiniApp(miniAppId: String?, inputArgs: Bundle?) = all().forEach { it.willOpenMiniApp(miniAppId, inputArgs) }

    fun didOpenMiniAppSuccess(miniAppId: String?, inputArgs: Bundle?) =
        all().forEach { it.didOpenMiniAppSuccess(miniAppId, inputArgs) }

    fun didOpenMiniAppFail(miniAppId: String?, inputArgs: Bundle?, errorCode: String?, errorMsg: String?) =
        all().forEach { it.didOpenMiniAppFail(miniAppId, inputArgs, errorCode, errorMsg) }

    fun willShowMiniApp(miniAppId: String?, inputArgs: Bundle?) = all().forEach { it.willShowMiniApp(miniAppId, inputArgs) }

    fun willHiddenMiniApp(miniAppId: String?, inputArgs: Bundle?) = all().forEach { it.willHiddenMiniApp(miniAppId, inputArgs) }

    fun willCloseMiniApp(miniAppId: String?, inputArgs: Bundle?) = all().forEach { it.willCloseMiniApp(miniAppId, inputArgs) }

    companion object {
        private val instance = MiniAppLifeCycleListenerManager()

        @JvmStatic
        fun getInstance(): MiniAppLifeCycleListenerManager = instance
    }
}

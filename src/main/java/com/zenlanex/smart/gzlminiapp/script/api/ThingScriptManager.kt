/*
 * Looks up the registered script service again on every call and forwards creation, cache lookup,
 * clearing and lifecycle access to it. The manager keeps no state of its own beyond the singleton
 * and a no-op lifecycle. When no service is found, clearing does nothing, cache lookup returns
 * null, lifecycle falls back to the no-op, and both creation methods report an
 * IllegalStateException to the callback.
 */
package com.zenlanex.smart.gzlminiapp.script.api

import com.calverex.smart.api.service.MicroServiceManager
import java.util.concurrent.ExecutionException

/**
 * 单例入口，负责脚本接口的创建、复用与清理，同时提供生命周期回调入口。
 */
class ThingScriptManager private constructor() {

    companion object {
        private val INSTANCE = ThingScriptManager()

        @JvmStatic
        val instance: ThingScriptManager
            get() = INSTANCE

        // Fallback used when no script service is registered
        private val EMPTY_LIFECYCLE = object : ThingScriptLifecycle {
            override fun onContainerAppear(interfaceId: String, container: Any?) {}
            override fun onContainerDisappear(interfaceId: String) {}
            override fun dispose(interfaceId: String) {}
        }
    }

    /**
     * Returns null both when nothing is registered under the service's class name and when the
     * object found is not an AbsThingScriptService.
     */
    private fun service(): AbsThingScriptService? =
        MicroServiceManager.getInstance().findServiceByInterface(AbsThingScriptService::class.java.name)
            as? AbsThingScriptService

    @Throws(InterruptedException::class, ExecutionException::class)
    fun clearAllContexts() {
        service()?.clearAllContexts()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun clearContext(interfaceId: String) {
        service()?.clearContext(interfaceId)
    }

    fun getCachedInterface(interfaceId: String): ThingScriptInterface? =
        service()?.getCachedInterface(interfaceId)

    /**
     * Also falls back to the no-op lifecycle when the service itself returns no lifecycle.
     */
    val lifecycle: ThingScriptLifecycle
        get() = service()?.getLifecycle() ?: EMPTY_LIFECYCLE

    @Throws(InterruptedException::class, ExecutionException::class)
    fun scriptInterfaceForMiniAppId(
        miniAppId: String,
        container: Any? = null,
        env: Map<String, Any?>? = null,
        callback: ThingScriptCreateCallback,
    ) {
        // Without a service, the callback gets this failure rather than never being answered.
        service()?.scriptInterfaceForMiniAppId(miniAppId, container, env, callback)
            ?: callback.onFailure(IllegalStateException("ThingScript service is not registered"))
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun scriptInterfaceForPanelMiniAppId(
        deviceId: String? = null,
        groupId: String? = null,
        container: Any? = null,
        env: Map<String, Any?>? = null,
        callback: ThingScriptCreateCallback,
    ) {
        service()?.scriptInterfaceForPanelMiniAppId(deviceId, groupId, container, env, callback)
            ?: callback.onFailure(IllegalStateException("ThingScript service is not registered"))
    }
}

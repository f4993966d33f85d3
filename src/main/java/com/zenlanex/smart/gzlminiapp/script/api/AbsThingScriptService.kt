/*
 * Declares what a script service built on MicroService must provide: a lifecycle, lookup of cached
 * interfaces by id, and clearing of contexts one at a time or all at once. Interfaces for a mini
 * app id, or for a device or group panel, are created and handed back through a
 * ThingScriptCreateCallback rather than returned.
 */
package com.zenlanex.smart.gzlminiapp.script.api

import com.calverex.smart.api.service.MicroService
import java.util.concurrent.ExecutionException

abstract class AbsThingScriptService : MicroService() {
    abstract fun getLifecycle(): ThingScriptLifecycle
    /**
     * The result is nullable, so callers must handle an id that has no cached interface.
     */
    abstract fun getCachedInterface(interfaceId: String): ThingScriptInterface?
    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun scriptInterfaceForMiniAppId(
        miniAppId: String,
        container: Any?,
        env: Map<String, Any?>?,
        callback: ThingScriptCreateCallback
    )
    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun scriptInterfaceForPanelMiniAppId(
        deviceId: String?,
        groupId: String?,
        container: Any?,
        env: Map<String, Any?>?,
        callback: ThingScriptCreateCallback
    )
    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun clearContext(interfaceId: String)
    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun clearAllContexts()
}

/*
 * Container appear and disappear notifications and disposal, keyed by interface id; disposal
 * declares interruption and execution exceptions.
 */
package com.zenlanex.smart.gzlminiapp.script.api

import java.util.concurrent.ExecutionException

interface ThingScriptLifecycle {
    fun onContainerAppear(interfaceId: String, container: Any?)
    fun onContainerDisappear(interfaceId: String)

    @Throws(InterruptedException::class, ExecutionException::class)
    fun dispose(interfaceId: String)
}

/*
 * Holds a concurrent map from interfaceId to bridge host, so hosts can be looked up from any
 * thread.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import java.util.concurrent.ConcurrentHashMap

/**
 * Maps interfaceId → live V8 bridge host.
 */
internal object ThingScriptDebugBridgeRegistry {

    private val hosts = ConcurrentHashMap<String, ThingScriptV8BridgeHost>()

    /**
     * Registering an id that is already present replaces its host.
     */
    fun register(interfaceId: String, host: ThingScriptV8BridgeHost) {
        hosts[interfaceId] = host
    }

    fun unregister(interfaceId: String) {
        hosts.remove(interfaceId)
    }

    fun get(interfaceId: String): ThingScriptV8BridgeHost? = hosts[interfaceId]
}

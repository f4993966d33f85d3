/*
 * Keeps at most five script runtime contexts, indexed both by context key and by interface id.
 * getOrCreate reuses a context by key or builds one with the factory. When the registry is full,
 * it evicts the least recently used entry and hands it back in the result. remove and
 * scanIdleContexts take entries out of both maps. Every method is synchronized on the registry, so
 * the two maps are always updated together.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.context

import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptInterfaceSource

import java.util.LinkedHashMap

class ScriptContextRegistry {
    data class RegistryResult(
        val context: ScriptRuntimeContext,
        val source: ThingScriptInterfaceSource,
        val evictedContext: ScriptRuntimeContext?,
    )

    @Volatile
    private var idleEvictionIntervalMs: Long = 0L

    // Access-ordered so the first entry is always the least recently used context
    private val contextsByKey = LinkedHashMap<String, ScriptRuntimeContext>(16, 0.75f, true)
    /**
     * Secondary index by interface id, insertion-ordered; each add or removal here must be
     * mirrored in contextsByKey.
     */
    private val contextsByInterfaceId = LinkedHashMap<String, ScriptRuntimeContext>()

    @Synchronized
    fun clear() {
        contextsByInterfaceId.clear()
        contextsByKey.clear()
    }

    @Synchronized
    fun findByInterfaceId(interfaceId: String): ScriptRuntimeContext? {
        return contextsByInterfaceId[interfaceId]
    }

    @Synchronized
    fun getIdleEvictionIntervalSeconds(): Double =
        idleEvictionIntervalMs.toDouble() / 1000.0

    @Synchronized
    fun setIdleEvictionIntervalSeconds(seconds: Double) {
        // Zero or negative turns idle scanning off; for example 1.5 becomes 1500 ms, and fractions
        // of a millisecond are truncated.
        idleEvictionIntervalMs = if (seconds <= 0.0) 0L else (seconds * 1000).toLong()
    }

    @Synchronized
    fun getOrCreate(
        contextKey: String,
        factory: () -> ScriptRuntimeContext,
    ): RegistryResult {
        // Reading from the access-ordered map also moves this key to the most recently used end.
        val existing = contextsByKey[contextKey]
        if (existing != null) {
            existing.touch()
            return RegistryResult(
                context = existing,
                source = ThingScriptInterfaceSource.REUSED,
                evictedContext = null,
            )
        }

        // The factory runs while the registry lock is held.
        val created = factory()
        created.touch()
        var evicted: ScriptRuntimeContext? = null
        // Eviction happens before inserting, so with five contexts present a sixth key removes the
        // least recently accessed one and the size stays at five.
        if (contextsByKey.size >= MAX_CONTEXTS) {
            val iterator = contextsByKey.entries.iterator()
            if (iterator.hasNext()) {
                val entry = iterator.next()
                evicted = entry.value
                contextsByKey.remove(entry.key)
                contextsByInterfaceId.remove(entry.value.interfaceId)
            }
        }

        contextsByKey[contextKey] = created
        contextsByInterfaceId[created.interfaceId] = created
        return RegistryResult(
            context = created,
            source = ThingScriptInterfaceSource.CREATED,
            evictedContext = evicted,
        )
    }

    @Synchronized
    fun remove(interfaceId: String): ScriptRuntimeContext? {
        val context = contextsByInterfaceId.remove(interfaceId) ?: return null
        // Two-argument remove deletes the key only if it still maps to a context equal to this
        // one.
        contextsByKey.remove(context.contextKey, context)
        return context
    }

    @Synchronized
    fun scanIdleContexts(nowMs: Long = System.currentTimeMillis()): List<ScriptRuntimeContext> {
        // With eviction disabled the scan returns an empty list without touching any entry.
        if (idleEvictionIntervalMs <= 0L) return emptyList()

        val evicted = mutableListOf<ScriptRuntimeContext>()
        val iterator = contextsByKey.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val context = entry.value
            if (context.isIdle(nowMs, idleEvictionIntervalMs)) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iterator.remove()
                contextsByInterfaceId.remove(context.interfaceId)
                evicted += context
            }
        }
        return evicted
    }

    companion object {
        private const val MAX_CONTEXTS = 5
    }
}

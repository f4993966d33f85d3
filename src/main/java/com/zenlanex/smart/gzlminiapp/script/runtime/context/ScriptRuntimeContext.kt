/*
 * Holds the state of one script runtime: its identifiers, optional mini app and device or group
 * scope, the engine, and usage tracking. The registry calls touch on creation and reuse and asks
 * isIdle while scanning. Any entry in activeRuns keeps the context from counting as idle.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.context

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.script.runtime.engine.LightweightJsEngine

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

data class ScriptRuntimeContext(
    val interfaceId: String,
    val contextKey: String,
    val miniApp: MiniApp? = null,
    val deviceId: String? = null,  // 设备场景下的设备 ID
    val groupId: String? = null,  // 群组场景下的群组 ID
    val baseEnv: Map<String, Any?> = emptyMap(),  // 基础环境变量
) {
    @Volatile
    var engine: LightweightJsEngine? = null

    @Volatile
    internal var rnModuleFqcnOverride: String? = null

    /**
     * Seeded from the "container" entry of baseEnv, or null when that entry is absent.
     */
    val containerRef: AtomicReference<Any?> = AtomicReference(baseEnv["container"])
    val activeRuns: MutableMap<String, Long> = ConcurrentHashMap()
    val lastUsedAtMs: AtomicLong = AtomicLong(System.currentTimeMillis())

    fun isIdle(nowMs: Long, evictionIntervalMs: Long): Boolean {
        if (evictionIntervalMs <= 0L) return false
        if (activeRuns.isNotEmpty()) return false
        // For example, last used at 10000, now 15000 and interval 5000 gives 5000 >= 5000, so the
        // context is idle.
        return nowMs - lastUsedAtMs.get() >= evictionIntervalMs
    }

    fun touch(nowMs: Long = System.currentTimeMillis()) {
        lastUsedAtMs.set(nowMs)
    }

}

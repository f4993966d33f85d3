/*
 * Stores and reads one boolean, the performance tool's debug flag, in a key-value store named by
 * MINI_PROPERTY_DATA. Callers reach it through the companion's shared instance, whose constructor
 * opens that store with the application from MicroContext.
 */
package com.zenlanex.smart.gzlminiapp.performance.utils

import com.zenlanex.smart.gzlminiapp.performance.PerformanceMMKVManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper
import com.calverex.smart.api.MicroContext

class PerformanceDataUtil {

    /**
     * Both accessors use safe calls on this nullable field, so if it were null, reads would give
     * false and writes would be dropped.
     */
    private var newMMKVManager: IMMKVManagerWrapper?

    init {
        // This needs MicroContext to supply the application before the first instance is created.
        newMMKVManager =
            PerformanceMMKVManager(
                MicroContext.getApplication(),
                MINI_PROPERTY_DATA
            )
    }

    fun isPerformanceToolDebugOn(): Boolean {
        return newMMKVManager?.getBoolean(
            MINI_APP_PERFORMANCE_DEBUG_ON
        ) ?: false
    }

    fun setPerformanceToolDebugOn(debugOn: Boolean) {
        newMMKVManager?.set(
            MINI_APP_PERFORMANCE_DEBUG_ON,
            debugOn
        )
    }

    companion object {
        private const val TAG = "PerformanceDataUtil"
        private const val MINI_PROPERTY_DATA = "performance_data_mmkv"

        // Lazily created with double-checked locking; declared before `instance` so it is ready when that is initialized
        @JvmStatic
        var instanceInternal: PerformanceDataUtil? = null
            get() {
                if (field == null) {
                    synchronized(PerformanceDataUtil::class.java) {
                        if (field == null) {
                            field = PerformanceDataUtil()
                        }
                    }
                }
                return field
            }
            private set

        @JvmStatic
        val instance: PerformanceDataUtil = instanceInternal!!

        private const val MINI_APP_PERFORMANCE_DEBUG_ON = "mini_app_performance_debug_on_"
    }
}

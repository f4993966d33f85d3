package com.zenlanex.smart.gzlminiapp.script.runtime

import com.zenlanex.smart.gzlminiapp.script.api.AbsThingScriptService
import com.calverex.smart.api.service.MicroServiceManager
import java.util.concurrent.ExecutionException

object ThingScriptIdleEvictionDebug {
    /**
     * Returns null when the service is missing or is another implementation. Every method below is
     * then a no-op, and the getter returns 0.
     */
    private fun service(): ThingScriptServiceImpl? {
        return MicroServiceManager.getInstance()
            .findServiceByInterface<AbsThingScriptService>(AbsThingScriptService::class.java.name)
            as? ThingScriptServiceImpl
    }

    /** Current idle eviction interval in seconds, or 0 when the service is unavailable. */
    fun getIntervalSeconds(): Double = service()?.idleEvictionIntervalSeconds ?: 0.0

    /** Runs an idle-context scan now. */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun scan() {
        service()?.scanIdleContexts()
    }

    /** Sets the idle eviction interval in seconds. */
    fun setIntervalSeconds(seconds: Double) {
        service()?.idleEvictionIntervalSeconds = seconds
    }
}

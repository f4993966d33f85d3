package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * Runs the resource jobs' work and callbacks on one thread of its choice.
 */
interface Scheduler {
    fun run(runnable: Runnable)

    fun post(runnable: Runnable)

    fun postDelayed(runnable: Runnable, delayMs: Long)

    fun remove(runnable: Runnable)

    fun destroy(force: Boolean)
}

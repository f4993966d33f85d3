/*
 * Implements Scheduler by running tasks synchronously on the calling thread; nothing is queued, so
 * delays are refused and remove and destroy have nothing to cancel.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

class ImmediateScheduler : Scheduler {

    override fun run(runnable: Runnable) {
        runnable.run()
    }

    override fun post(runnable: Runnable) {
        runnable.run() // 直接在调用线程执行（同步）
    }

    override fun postDelayed(runnable: Runnable, delayMs: Long) {
        throw UnsupportedOperationException("ImmediateScheduler does not support postDelayed")
    }

    override fun remove(runnable: Runnable) {
        // no-op
    }

    override fun destroy(force: Boolean) {
        // no-op
    }
}

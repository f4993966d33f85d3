/*
 * Runs Scheduler tasks on one dedicated HandlerThread named threadName. Because handler is created
 * at construction and reads looper, the thread starts then despite the lazy delegate.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class HandlerScheduler(private val threadName: String) : Scheduler {

    private val looper by lazy {
        HandlerThread(threadName).apply { start() }.looper
    }

    private val handler = Handler(looper)

    override fun run(runnable: Runnable) {
        // Runs inline when already on this scheduler's thread, otherwise queues it; post always
        // queues, even from that thread.
        if (Looper.myLooper() == looper) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    override fun postDelayed(runnable: Runnable, delayMs: Long) {
        handler.postDelayed(runnable, delayMs)
    }

    override fun remove(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    override fun destroy(force: Boolean) {
        // With force, all pending tasks are dropped; otherwise tasks already due still run and
        // delayed ones are discarded.
        if (force) {
            looper.quit()
        } else {
            looper.quitSafely()
        }
    }

}

package com.zenlanex.smart.gzlminiapp.core.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The container's threads: a pool for background work, one for I/O, and the main thread.
 */
object ThreadPoolManager {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val workPool: ExecutorService by lazy { Executors.newCachedThreadPool() }
    private val ioPool: ExecutorService by lazy { Executors.newFixedThreadPool(4) }

    @JvmStatic
    fun execute(runnable: Runnable) {
        workPool.execute(runnable)
    }

    @JvmStatic
    fun executeIOByThing(runnable: Runnable) {
        ioPool.execute(runnable)
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Runs at once when already on the main thread, otherwise posts it there.
     */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun runOnMainThreadDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }
}

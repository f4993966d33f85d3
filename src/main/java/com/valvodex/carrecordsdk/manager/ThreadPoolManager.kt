package com.valvodex.carrecordsdk.manager

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Background work of the recorder SDK: tasks run on a small scheduled pool, and postToMain and
 * postDelayed hand work to the main thread.
 */
class ThreadPoolManager private constructor() {

    private val executor: ScheduledExecutorService =
        Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2))
    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    fun executeDelayed(task: Runnable, delayMs: Long) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS)
    }

    fun postToMain(task: Runnable) {
        mainHandler.post(task)
    }

    fun postDelayed(task: Runnable, delayMs: Long) {
        mainHandler.postDelayed(task, delayMs)
    }

    companion object {
        @get:JvmName("instanceLazy")
        private val instance by lazy { ThreadPoolManager() }

        @JvmStatic
        fun getInstance(): ThreadPoolManager = instance
    }
}

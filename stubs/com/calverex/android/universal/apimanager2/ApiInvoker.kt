// Stand-in for the device SDK's API invoker: runs API calls on one API thread (the one handed in, or
// its own), blocking callers for a result with a timeout, and turns failures into error results.
package com.calverex.android.universal.apimanager2

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

interface ApiErrorProvider<R> {
    fun provideErrorResult(cause: Throwable): R

    fun provideTimeoutResult(): R
}

class ApiInvoker<R>(
    private val errorProvider: ApiErrorProvider<R>,
    thread: HandlerThread?,
    private val timeoutMs: Long = 10_000L
) {
    private val ownThread = thread == null
    private val handlerThread: HandlerThread = thread ?: HandlerThread("ApiInvoker").apply { start() }

    val apiThread: Thread
        get() = handlerThread

    val apiHandler: Handler = Handler(handlerThread.looper)

    @Volatile
    var destroyed = false
        private set

    /** Runs the call on the API thread without waiting. */
    fun invokeNonBlocking(block: () -> Unit) {
        if (destroyed) return
        if (Thread.currentThread() === handlerThread) {
            runCatching(block)
        } else {
            apiHandler.post { if (!destroyed) runCatching(block) }
        }
    }

    /** Runs the call on the API thread and waits for its result. */
    fun invokeBlocking(block: () -> R): R {
        if (Thread.currentThread() === handlerThread) {
            return try {
                block()
            } catch (e: Throwable) {
                errorProvider.provideErrorResult(e)
            }
        }
        if (destroyed) return errorProvider.provideErrorResult(IllegalStateException("invoker destroyed"))
        val latch = CountDownLatch(1)
        var result: R? = null
        var error: Throwable? = null
        apiHandler.post {
            try {
                result = block()
            } catch (e: Throwable) {
                error = e
            } finally {
                latch.countDown()
            }
        }
        if (!latch.await(timeoutMs, TimeUnit.MILLISECONDS)) return errorProvider.provideTimeoutResult()
        error?.let { return errorProvider.provideErrorResult(it) }
        @Suppress("UNCHECKED_CAST")
        return result as R
    }

    fun destroy() {
        destroyed = true
        apiHandler.removeCallbacksAndMessages(null)
        if (ownThread) handlerThread.quitSafely()
    }
}

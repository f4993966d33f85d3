/*
 * Debug-only assertions: each check throws IllegalStateException when it fails, but only if
 * GZLWrapper reports a debug app, and otherwise every check does nothing. The debug flag and the
 * main thread are each resolved once, lazily.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Looper
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * 用于区分当前APP是线上环境还是调试环境的标识。
 */
private val isAppDebug: Boolean by lazy { GZLWrapper.isAppDebug() }

/**
 * Compares threads by identity; the message lambda runs only when the check fails.
 */
fun checkThread(thread: Thread, lazyMessage: () -> String) {
    if (isAppDebug && Thread.currentThread() !== thread) {
        throw IllegalStateException(lazyMessage())
    }
}

fun checkDebug(value: Boolean, lazyMessage: (() -> String)? = null) {
    if (isAppDebug && !value) {
        throw IllegalStateException(lazyMessage?.invoke() ?: "Check failed")
    }
}

/**
 * JvmOverloads adds a Java overload without the message, which then defaults to Check failed.
 */
@JvmOverloads
fun checkDebug(lazyValue: () -> Boolean, lazyMessage: (() -> String)? = null) {
    if (isAppDebug && !lazyValue()) {
        throw IllegalStateException(lazyMessage?.invoke() ?: "Check failed")
    }
}

/**
 * Without a message, the error names the expected and actual threads, for example Expected to be
 * called on main but was worker-1.
 */
internal fun checkThread(thread: Thread, message: String? = null) {
    if (isAppDebug && Thread.currentThread() !== thread) {
        throw IllegalStateException(message ?:
                        "Expected to be called on ${thread.name} but was ${Thread.currentThread().name}")
    }
}

private val mainThread: Thread by lazy {
    Looper.getMainLooper().thread
}

/**
 * Throws in a debug app when called off the Android main thread.
 */
internal fun checkMainThread() = checkThread(mainThread)

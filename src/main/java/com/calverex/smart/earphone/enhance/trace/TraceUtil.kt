/*
 * Wraps android.os.Trace sections and counters. It mirrors section begin and end events to a debug
 * service, which is found once through MicroContext when one is registered.
 */
package com.calverex.smart.earphone.enhance.trace

import android.annotation.SuppressLint
import android.os.Build
import android.os.Trace
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService

object TraceUtil {
    @SuppressLint("NewApi")
    fun beginAsyncSection(methodName: String, cookie: Int) {
        // Async sections exist only from API 29, so older devices skip the platform call, but the
        // debug service is still notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.beginAsyncSection(methodName, cookie)
        }
        earphoneDebugService?.onTraceBeginAsyncSection(methodName, cookie)
    }

    @SuppressLint("NewApi")
    fun beginSection(methodName: String) {
        // Must be paired with endSection on the same thread, and nested sections close in reverse
        // order.
        Trace.beginSection(methodName)
        earphoneDebugService?.onTraceBeginSection(methodName)
    }

    @SuppressLint("NewApi")
    fun endAsyncSection(methodName: String, cookie: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(methodName, cookie)
        }
        earphoneDebugService?.onTraceEndAsyncSection(methodName, cookie)
    }

    @SuppressLint("NewApi")
    fun endSection() {
        Trace.endSection()
        earphoneDebugService?.onTraceEndSection()
    }

    @SuppressLint("NewApi")
    fun setCounter(counterName: String, counterVal: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Counters go only to the platform trace, not to the debug service.
            Trace.setCounter(counterName, counterVal)
        }
    }

    /** Runs block inside a trace section of that name; the section ends even when block throws. */
    inline fun <T> trace(sectionName: String, block: () -> T): T {
        beginSection(sectionName)
        try {
            return block()
        } finally {
            endSection()
        }
    }

    /**
     * Resolved on first use and cached, including a null result, so a service registered later is
     * not picked up.
     */
    private val earphoneDebugService: AbsEarphoneEnhanceDebugService? by lazy {
        MicroContext.findServiceByInterface(AbsEarphoneEnhanceDebugService::class.java.name)
    }
}

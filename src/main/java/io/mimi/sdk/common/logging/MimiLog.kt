/*
 * Tagged logger whose output is switched on or off for all instances by one companion flag, which
 * is off by default. Every level method passes its tag and Log priority to printLog. printLog
 * appends any throwable with its stack trace, prints to Logcat on a device or to stdout off one
 * when enabled, and returns the resulting LogMsg. Classes can write `val log by MimiLog` to get a
 * logger tagged with their class name.
 */
package io.mimi.sdk.common.logging

import android.os.Build
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * A delegate logger MIMI SDKs can use for application integrations to manage if internal MIMI SDK logging is collected or not
 */
public class MimiLog(private val tag: String) {

    @Suppress("UnnecessaryAbstractClass")
    public companion object {

        /**
         * Enabled/disable MIMI SDK logging
         * @param enabled true to enable
         */
        public fun setEnabled(enabled: Boolean) {
            isDebugEnabled = enabled
        }

        /**
         * Shared by every MimiLog instance; it starts false, so nothing prints until
         * setEnabled(true) is called.
         */
        private var isDebugEnabled: Boolean = false

        /**
         * Evaluated once, when the companion is first used; Build.DEVICE is null on a plain JVM.
         */
        private val noDevice: Boolean = Build.DEVICE == null

        /**
         * True off a device (plain JVM), where output goes to stdout.
         */
        public fun isNoDevice(): Boolean = noDevice

        private val isLoggingEnabled
            @Suppress("KotlinConstantConditions")
            get() = isDebugEnabled

        /**
         * Delegate operator: the tag comes from thisRef's class, not from the property name.
         */
        public operator fun getValue(thisRef: Any, property: KProperty<*>): MimiLog = MimiLog(thisRef::class)

        private fun printLog(tag: String, level: Int, msg: Any?, error: Throwable?): LogMsg {
            val message = StringBuilder().apply {
                append(msg)
                error?.let {
                    // If the Android call throws, the trace is printed into a StringWriter
                    // instead.
                    val stackTrace = try {
                        Log.getStackTraceString(it)
                    } catch (e: Exception) {
                        StringWriter().let { stringWriter ->
                            it.printStackTrace(PrintWriter(stringWriter))
                            stringWriter.toString()
                        }
                    } ?: "No stacktrace available"

                    // Layout: message, newline, the throwable's toString, newline, stack trace.
                    append('\n').append(error).append('\n').append(stackTrace)
                }
            }.toString()

            // The LogMsg is built and returned even when logging is disabled.
            if (isLoggingEnabled) {
                try {
                    if (noDevice) {
                        println("$tag ($level) $message")
                    } else {
                        Log.println(level, tag, message)
                    }
                } catch (e: Exception) {
                    // Any failure writing to Logcat falls back to stdout.
                    println("$tag ($level) $message")
                }
            }
            return LogMsg(level, tag, message)
        }
    }

    /**
     * Tag example: a class Foo yields "Foo::class".
     */
    public constructor(klass: KClass<*>) : this(klass.java.simpleName + "::class")

    public fun debug(msg: Any?, error: Throwable? = null): LogMsg = printLog(
        tag = tag,
        level = Log.DEBUG,
        msg = msg,
        error = error,
    )

    public fun error(msg: Any?, error: Throwable? = null): LogMsg = printLog(
        tag = tag,
        level = Log.ERROR,
        msg = msg,
        error = error,
    )

    public fun info(msg: Any?, error: Throwable? = null): LogMsg = printLog(
        tag = tag,
        level = Log.INFO,
        msg = msg,
        error = error,
    )

    public fun verbose(msg: Any?, error: Throwable? = null): LogMsg = printLog(
        tag = tag,
        level = Log.VERBOSE,
        msg = msg,
        error = error,
    )

    public fun warn(msg: Any?, error: Throwable? = null): LogMsg = printLog(
        tag = tag,
        level = Log.WARN,
        msg = msg,
        error = error,
    )
}

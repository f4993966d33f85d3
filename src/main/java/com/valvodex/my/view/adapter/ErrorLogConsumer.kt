/*
 * Receives errors as untyped RxJava values and logs each one's string form.
 */
package com.valvodex.my.view.adapter

import com.base.module_common.util.Logger
import io.reactivex.rxjava3.functions.Consumer

internal object ErrorLogConsumer : Consumer<Any> {
    private fun logError(it: Throwable) {
        Logger.logError(it.toString())
    }

    @Throws(Exception::class)
    override fun accept(o: Any) {
        // Non-Throwable input throws ClassCastException here.
        logError(o as Throwable)
    }
}

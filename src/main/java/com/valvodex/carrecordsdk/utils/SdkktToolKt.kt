/*
 * Posts work to the main thread through one shared main-looper Handler, either at once or after
 * time milliseconds.
 */
package com.valvodex.carrecordsdk.utils

import android.os.Handler
import android.os.Looper

private val mainHandler = object : Handler(Looper.getMainLooper()) {}

fun postOnMainDelayed(time: Long, run: () -> Unit) {
    mainHandler.postDelayed({
        run.invoke()
    }, time)
}

fun postOnMain(run: () -> Unit) {
    mainHandler.post( run )
}

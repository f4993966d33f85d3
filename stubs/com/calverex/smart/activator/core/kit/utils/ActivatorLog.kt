// Stand-in for the device SDK activator core's log helpers: each line goes to the platform log under the given tag.
@file:JvmName("ThingActivatorLogKt")

package com.calverex.smart.activator.core.kit.utils

import android.util.Log

private const val DEFAULT_TAG = "ThingActivator"

@JvmOverloads
fun logd(message: String, tag: String = DEFAULT_TAG) {
    Log.d(tag, message)
}

@JvmOverloads
fun logi(message: String, tag: String = DEFAULT_TAG) {
    Log.i(tag, message)
}

@JvmOverloads
fun logw(message: String, tag: String = DEFAULT_TAG) {
    Log.w(tag, message)
}

@JvmOverloads
fun loge(message: String, tag: String = DEFAULT_TAG) {
    Log.e(tag, message)
}

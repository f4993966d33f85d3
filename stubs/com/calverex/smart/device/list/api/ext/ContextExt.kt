// Stand-in for the device SDK's device-list helpers: the activity behind a context.
package com.calverex.smart.device.list.api.ext

import android.app.Activity
import android.content.Context
import com.calverex.smart.common.ktx.resolveActivity

fun getActivity(context: Context?): Activity? = resolveActivity(context)

@JvmName("getActivityOf")
fun Context.getActivity(): Activity? = resolveActivity(this)

/** The activity behind this context, or null. */
val Context.activity: Activity?
    @JvmName("activityOf") get() = resolveActivity(this)

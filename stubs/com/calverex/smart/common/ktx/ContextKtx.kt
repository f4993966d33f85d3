// Stand-in for the device SDK's context and resource helpers (activity of a context, app resources, dp, lifecycle hooks, service look-up on a class).
package com.calverex.smart.common.ktx

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroService
import kotlin.reflect.KClass

fun <T : MicroService> KClass<T>.serviceOf(): T? = serviceOf(this)

/** The activity behind a context, unwrapping context wrappers; null when there is none. */
fun resolveActivity(context: Context?): Activity? {
    var c = context
    while (c != null) {
        if (c is Activity) return c
        c = if (c is ContextWrapper) c.baseContext else null
    }
    return null
}

@JvmName("resolveActivityOf")
fun Context.resolveActivity(): Activity? = resolveActivity(this)

/** Runs the given actions when the owner is created, destroyed and resumed. */
fun LifecycleOwner.simple(onCreate: () -> Unit, onDestroy: () -> Unit, onResume: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) = onCreate()
        override fun onResume(owner: LifecycleOwner) = onResume()
        override fun onDestroy(owner: LifecycleOwner) = onDestroy()
    })
}

private val appResources: Resources get() = MicroContext.getApplication().resources

val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Float.dp: Float get() = this * Resources.getSystem().displayMetrics.density

fun getResBool(res: Int): Boolean = appResources.getBoolean(res)

@JvmName("getResBoolOf")
fun Int.getResBool(): Boolean = getResBool(this)

fun getResString(res: Int, vararg args: Any): String =
    if (args.isEmpty()) appResources.getString(res) else appResources.getString(res, *args)

fun getResDimen(res: Int): Float = appResources.getDimension(res)

package com.calverex.android.universal.apimanager

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.ThingPluginResult

/**
 * Receives one result of an API call.
 */
interface ApiCallback<T> {
    operator fun invoke(data: T)
}

/**
 * Calls the plugin APIs of a container (a mini-app, a panel) and passes the container's lifecycle
 * on to them. P is the type of the call parameters, S of a success result and F of a failure.
 */
interface ApiManager<P, S, F> {
    fun callAsync(context: TUNIContext, module: String, method: String, params: P?, success: ApiCallback<S>, fail: ApiCallback<F>)

    fun callSync(context: TUNIContext, module: String, method: String, params: P?): S

    fun createDefaultError(): F

    fun destroy(context: TUNIContext)

    fun getConstants(context: TUNIContext, success: ApiCallback<S>, fail: ApiCallback<F>)

    fun onActivityResult(context: TUNIContext, requestCode: Int, resultCode: Int, data: Intent?)

    fun onContainerDestroy(context: TUNIContext)

    fun onContainerPause(context: TUNIContext)

    fun onContainerResume(context: TUNIContext)

    fun onRequestPermissionsResult(context: TUNIContext, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}

/**
 * The error reply, as JSON, for a call that produced no result.
 */
fun defaultErrorMessage(): String {
    val result = ThingPluginResult<Any>()
    result.errorCode = -1
    result.errorMsg = "no result"
    return JSON.toJSONString(result)
}

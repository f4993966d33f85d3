// Stand-in for the device SDK's object-based plugin API manager: calls go to the plugin dispatcher
// (TUNIApiManager) with the parameters as JSON, and its JSON answers come back as ThingPluginResult.
package com.calverex.android.universal.apimanager2

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.calverex.android.universal.apimanager.ApiCallback
import com.calverex.android.universal.apimanager.ApiManager
import com.calverex.android.universal.apimanager.TUNIApiManager
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.ThingPluginResult

class TUNIApiManagerV2 : ApiManager<Any, Any, Any> {

    override fun createDefaultError(): ThingPluginResult<Any> = ThingPluginResult<Any>().apply {
        errorCode = -1
        errorMsg = "no result"
    }

    private fun toJson(params: Any?): String? = when (params) {
        null -> null
        is String -> params
        else -> JSON.toJSONString(params)
    }

    @Suppress("UNCHECKED_CAST")
    private fun toResult(answer: Any?): ThingPluginResult<Any> {
        if (answer is ThingPluginResult<*>) return answer as ThingPluginResult<Any>
        val text = answer as? String ?: return createDefaultError()
        return runCatching { JSON.parseObject(text, ThingPluginResult::class.java) as ThingPluginResult<Any> }
            .getOrNull() ?: createDefaultError()
    }

    @JvmName("callAsyncForResult")
    fun callAsync(
        context: TUNIContext, module: String, method: String, params: Any?,
        success: ApiCallback<ThingPluginResult<Any>>, fail: ApiCallback<ThingPluginResult<Any>>
    ) {
        TUNIApiManager.call(context, module, method, toJson(params),
            ITUNIChannelCallback<Any> { success(toResult(it)) },
            ITUNIChannelCallback<Any> { fail(toResult(it)) })
    }

    override fun callAsync(
        context: TUNIContext, module: String, method: String, params: Any?,
        success: ApiCallback<Any>, fail: ApiCallback<Any>
    ) {
        TUNIApiManager.call(context, module, method, toJson(params),
            ITUNIChannelCallback<Any> { success(toResult(it)) },
            ITUNIChannelCallback<Any> { fail(toResult(it)) })
    }

    override fun callSync(context: TUNIContext, module: String, method: String, params: Any?): ThingPluginResult<Any> =
        toResult(TUNIApiManager.callSync(context, module, method, toJson(params)))

    override fun destroy(context: TUNIContext) = TUNIApiManager.unRegister(context)

    override fun getConstants(context: TUNIContext, success: ApiCallback<Any>, fail: ApiCallback<Any>) {
        TUNIApiManager.getPluginConstantsWithContext(context,
            ITUNIChannelCallback<Any> { success(it ?: "{}") },
            ITUNIChannelCallback<Any> { fail(toResult(it)) })
    }

    override fun onActivityResult(context: TUNIContext, requestCode: Int, resultCode: Int, data: Intent?) =
        TUNIApiManager.onActivityResult(context, requestCode, resultCode, data)

    override fun onContainerDestroy(context: TUNIContext) = TUNIApiManager.onContainerDestroy(context)

    override fun onContainerPause(context: TUNIContext) = TUNIApiManager.onContainerPause(context)

    override fun onContainerResume(context: TUNIContext) = TUNIApiManager.onContainerResume(context)

    @Suppress("UNCHECKED_CAST")
    override fun onRequestPermissionsResult(
        context: TUNIContext, requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) = TUNIApiManager.onRequestPermissionsResult(context, requestCode, permissions as Array<String>, grantResults)
}

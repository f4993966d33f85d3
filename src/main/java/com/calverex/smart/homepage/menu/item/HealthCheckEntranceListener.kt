/*
 * Converts the show-entrance response into HealthResultListener calls, passing failures through as
 * onError with the response's code and message.
 */
package com.calverex.smart.homepage.menu.item

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * @ClassName HealthCheckEntranceListener
 */
internal class HealthCheckEntranceListener(private val listener: HealthResultListener) :
    Business.ResultListener<JSONObject> {

    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: JSONObject?,
        apiName: String?
    ) {
        listener.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: JSONObject?,
        apiName: String?
    ) {
        // A null result or a missing show key counts as false, and the pid slot is always empty
        // here.
        val show = bizResult?.getBoolean("show") ?: false
        listener.onSuccess(show, "")
    }
}

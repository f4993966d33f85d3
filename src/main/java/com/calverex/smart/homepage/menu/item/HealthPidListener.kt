/*
 * Maps the pid response to HealthResultListener.onSuccess(entrance, pid), forwarding request
 * failures as onError.
 */
package com.calverex.smart.homepage.menu.item

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * @ClassName HealthPidListener
 */
internal class HealthPidListener(private val listener: HealthResultListener) :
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
        // A null result or a missing pid is reported as onSuccess(false, "") instead of an error,
        // so callers see no entrance; any pid found comes with true.
        val pid = bizResult?.getString("pid")
        if (pid != null) {

            listener.onSuccess(true, pid)
        }else{
            listener.onSuccess(false, "")
        }

    }
}

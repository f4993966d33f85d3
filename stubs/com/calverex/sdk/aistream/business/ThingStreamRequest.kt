// Stand-in for the device SDK's AI-stream cloud requests (agent tokens, connection information): there is no device cloud here,
// so each request is answered on the main thread with a NO_CLOUD_SERVICE failure.
package com.calverex.sdk.aistream.business

import android.os.Handler
import android.os.Looper
import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.smart.android.aistream.ThingStreamConnectInfo
import com.calverex.smart.android.aistream.ThingStreamManager
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

object ThingStreamRequest : ThingStreamManager.ConnectionInfoProvider {
    private val main = Handler(Looper.getMainLooper())

    private fun <T> fail(apiName: String?, callback: Business.ResultListener<T>) {
        val response = BusinessResponse()
        response.errorCode = "NO_CLOUD_SERVICE"
        response.errorMsg = "no device cloud"
        main.post { callback.onFailure(response, null, apiName) }
    }

    fun requestAgentTokenByHighway(
        apiName: String,
        solutionCode: String,
        extParams: Map<String, String>,
        callback: Business.ResultListener<ThingAgentTokenInfo>
    ) = fail(apiName, callback)

    fun requestAgentToken(
        apiName: String,
        apiVersion: String?,
        ownerId: String?,
        solutionCode: String,
        extParams: Map<String, String>,
        callback: Business.ResultListener<ThingAgentTokenInfo>
    ) = fail(apiName, callback)

    fun requestConnectInfo(clientType: Int, deviceId: String?, callback: Business.ResultListener<ThingStreamConnectInfo>) =
        fail("connect.info", callback)
}

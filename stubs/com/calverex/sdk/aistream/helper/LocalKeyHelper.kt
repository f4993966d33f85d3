// Stand-in for the device SDK's AI-stream key helper: the secret a connection signs with comes from the signed-in SDK user (app) or the
// device's local key; neither exists without the device cloud, so the key is empty and a connect is refused.
package com.calverex.sdk.aistream.helper

object LocalKeyHelper {
    fun getLocalKey(clientType: Int, deviceId: String?): String = ""

    fun getEndpointId(clientType: Int, deviceId: String?): String? =
        if (clientType == 1) deviceId else "app_$clientType"
}

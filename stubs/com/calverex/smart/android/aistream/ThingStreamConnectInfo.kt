// Stand-in for the AI-stream native layer's connection information (what the cloud hands out for a connection, plus the local key and client type).
package com.calverex.smart.android.aistream

class ThingStreamConnectInfo {
    var clientType: Int = 0
    var localKey: String? = null
    var username: String? = null
    var credential: String? = null
    var host: String? = null
    var port: Int = 0

    override fun toString(): String = "ThingStreamConnectInfo{clientType=$clientType, host=$host, port=$port}"
}

// Stand-in for the device SDK's AI agent token request: the cloud API, its version, the owner (home) and the AI solution code.
package com.calverex.sdk.aistream.business

class AgentTokenRequestParams private constructor(
    val api: String,
    val apiVersion: String?,
    val ownerId: String?,
    val aiSolutionCode: String,
    val extParams: Map<String, String>
) {
    class Builder {
        private var api = ""
        private var apiVersion: String? = null
        private var ownerId: String? = null
        private var aiSolutionCode = ""
        private val extParams = HashMap<String, String>()

        fun api(value: String) = apply { api = value }
        fun apiVersion(value: String) = apply { apiVersion = value }
        fun ownerId(value: String) = apply { ownerId = value }
        fun aiSolutionCode(value: String) = apply { aiSolutionCode = value }
        fun addExtParams(values: Map<String, String>) = apply { extParams.putAll(values) }
        fun build() = AgentTokenRequestParams(api, apiVersion, ownerId, aiSolutionCode, extParams)
    }
}

/*
 * Sends one update call for an agent endpoint, posting ownerId and the extParams map as given, and
 * passes the request and listener to the inherited asyncRequest, expecting a Boolean result.
 */
package com.calverex.smart.earphone.enhance.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class AgentBusiness : Business() {
    private val API_AGENT_UPDATE = "m.wearable.agent.endpoint.update"

    fun updateAgent(
        ownerId: String,
        extParams: Map<String, String>,
        listener: ResultListener<Boolean>
    ) {
        val params = ApiParams(API_AGENT_UPDATE, "1.0")
        params.setSessionRequire(true)
        params.putPostData("ownerId", ownerId)
        params.putPostData("extParams", extParams)
        asyncRequest(params, Boolean::class.java, listener)
    }
}

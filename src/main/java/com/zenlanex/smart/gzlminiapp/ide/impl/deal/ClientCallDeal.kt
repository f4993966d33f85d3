/*
 * Runs a client API that the IDE names, through the mini app's api channel, and sends back the
 * outcome. It reads module and method from params and turns the nested params into an
 * ApiParamSpec. It then calls universalApi and answers through responseApiResultCallback. The
 * answer carries either the result text or an Error with code -1, and every answer is tagged with
 * the request's id.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2
import com.zenlanex.smart.gzlminiapp.core.api.ide.Error
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback

/**
 * Client.Call: the IDE calls a client API ("module", "method", "params") of the mini app; the
 * answer goes back under the request's id.
 */
class ClientCallDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        val params = socketRequest.params
        val module = params?.getString("module")
        val method = params?.getString("method")
        val channel = miniApp?.apiChannel
        // A missing module, method or channel, including a null miniApp, gets an error reply at
        // once and no API is called.
        if (module.isNullOrEmpty() || method.isNullOrEmpty() || channel == null) {
            JsonRPC2.responseApiResultCallback(Error(-1, "no mini app or api to call"), null, socketRequest.id)
            return
        }
        // Nested params given as a string pass as they are; any other value is turned into JSON
        // text, such as an object {"a":1} becoming "{\"a\":1}"; an absent key gives null.
        val apiParams = params.get("params")?.let { ApiParamSpec.from(it as? String ?: com.alibaba.fastjson.JSON.toJSONString(it)) }
        // The request id doubles as the callback id, with "" when it is null.
        channel.universalApi(module, method, apiParams, socketRequest.id ?: "", object : IApiResultCallback<ApiResultSpec> {
            override fun onSuccess(result: ApiResultSpec, callbackId: String?) {
                JsonRPC2.responseApiResultCallback(null, result.asStringOrNull(), socketRequest.id)
            }

            override fun onFail(result: ApiResultSpec, callbackId: String?) {
                // The failure text is the result's string form, which may be null.
                JsonRPC2.responseApiResultCallback(Error(-1, result.asStringOrNull()), null, socketRequest.id)
            }
        })
    }
}

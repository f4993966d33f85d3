/*
 * Forwards an IDE Invoke to the environment's invokeIDEA with the pageId, param and callback
 * strings.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

/** Client.Invoke: a view-level event from the IDE ("pageId", "param", "callback") for a page. */
class ClientInvokeDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        val params = socketRequest.params ?: return
        // With no params or no environment the message is dropped and no reply is sent; keys that
        // are absent are passed as null.
        environment?.invokeIDEA(params.getString("pageId"), params.getString("param"), params.getString("callback"))
    }
}

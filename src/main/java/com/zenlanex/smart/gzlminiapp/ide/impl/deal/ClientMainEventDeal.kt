package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

/**
 * Client.2.MainEvent: the IDE asks the framework to run an event; the request's params go to the
 * logic layer as they are.
 */
class ClientMainEventDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        val params = socketRequest.params?.toJSONString() ?: return
        miniApp?.executeVoidScript("window.gzlIDEMainEvent && window.gzlIDEMainEvent($params)", "ideMainEvent", null)
    }
}

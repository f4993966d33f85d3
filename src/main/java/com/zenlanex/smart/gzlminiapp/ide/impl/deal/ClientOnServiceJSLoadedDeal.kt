package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

/** Client.OnServiceJSLoaded: the IDE has loaded the logic layer's scripts, so the environment goes on. */
class ClientOnServiceJSLoadedDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        GZLLog.i("IDE-Client.OnServiceJSLoaded", socketRequest.params?.toJSONString())
        environment?.onServiceLoaded()
    }
}

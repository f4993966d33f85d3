package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

/**
 * Client.HotReload: the first protocol's hot refresh; it is acknowledged, then the package the IDE
 * names is applied the same way as the second protocol's.
 */
class ClientHotReloadDeal : IDeal {
    private val reload2 = ClientHotReload2Deal()

    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        JsonRPC2.responseHotReload(socketRequest.id)
        reload2.dealMessage(miniApp, socketRequest, environment)
    }
}

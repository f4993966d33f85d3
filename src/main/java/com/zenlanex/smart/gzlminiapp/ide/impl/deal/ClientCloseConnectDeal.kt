/*
 * Ends the debug session when the IDE closes the link. The request content is ignored. On the main
 * thread, an IDEDebugIdeCloseModel is sent on the IDEDebugIdeCloseEvent bus first, and then
 * IDEMessageService is destroyed.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2
import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugIdeCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.IDEDebugIdeCloseModel
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.ide.mqtt.IDEMessageService

/** Client.CloseConnect: the user closed the connection in the IDE; the debug pages end and the link closes. */
class ClientCloseConnectDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        GZLLog.i("IDE-Client.CloseConnect", "IDE closed the connection")
        // Listeners get the close event before destroy clears the service's mini app, environment
        // and pending callbacks and shuts the link.
        ThreadPoolManager.runOnMainThread {
            ThingLiveBus.of(IDEDebugIdeCloseEvent::class.java).onEvent().send(IDEDebugIdeCloseModel())
            IDEMessageService.INSTANCE.destroy()
        }
    }
}

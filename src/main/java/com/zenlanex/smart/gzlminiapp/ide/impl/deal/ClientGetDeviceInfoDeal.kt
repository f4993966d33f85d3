/*
 * Answers Client.GetDeviceInfo through responseMobileDeviceInfo under the request's id. It does
 * not use the mini app, params or environment, so it replies even when no mini app is running.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

/** Client.GetDeviceInfo: answers with the phone's and the app's description. */
class ClientGetDeviceInfoDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        JsonRPC2.responseMobileDeviceInfo(socketRequest.id)
    }
}

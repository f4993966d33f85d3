/*
 * Hands a DOM change from the IDE to the mini app's onIDEDomChange; nothing is sent back to the
 * IDE.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

/** Client.DomChange: the IDE changed the DOM of a page ("pageId", "data"); the page takes it. */
class ClientDomChangeDeal : IDeal {
    override fun dealMessage(miniApp: MiniApp?, socketRequest: SocketRequest, environment: GZLIDEV8Environment?) {
        // Without params, or without a mini app, the change is dropped.
        val params = socketRequest.params ?: return
        val pageId = params.getString("pageId") ?: params.getString("thingPageId") ?: ""
        // pageId falls back to "thingPageId" and then to ""; without "data", the whole params
        // object is passed as JSON text.
        val data = params.getString("data") ?: params.toJSONString()
        GZLLog.i("IDE-Client.DomChange", data)
        miniApp?.onIDEDomChange(pageId, data)
    }
}

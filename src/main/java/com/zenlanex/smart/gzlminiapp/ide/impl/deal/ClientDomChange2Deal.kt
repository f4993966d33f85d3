/*
 * Handles the IDE's DOM-change socket message by turning its params into a JSON string and routing
 * that string either to an event bus or to the mini app.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl.deal

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLIDEDebugEvent
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import com.calverex.android.eventbus.ThingLiveBus

class ClientDomChange2Deal : IDeal {
    override fun dealMessage(
        miniApp: MiniApp?, socketRequest: SocketRequest,
        environment: GZLIDEV8Environment?
    ) {
        val jsonString = JSON.toJSONString(socketRequest.params)
        // When thingPageId is missing, the tag becomes an empty string at the onIDEDomChange call.
        val tag: String? = socketRequest.params?.getString("thingPageId")
        GZLLog.i("IDE-Client.2.DomChange", jsonString)
        // With no environment, the change is broadcast on the domChange bus event. Otherwise it
        // goes straight to the mini app, and nothing happens if miniApp is null.
        if (environment == null) {
            ThingLiveBus.of(EventDefineOfGZLIDEDebugEvent::class.java).domChange().send(jsonString)
        } else {
            miniApp?.onIDEDomChange(tag ?: "", jsonString)
        }
    }
}

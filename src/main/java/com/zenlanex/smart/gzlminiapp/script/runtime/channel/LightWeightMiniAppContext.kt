/*
 * Builds a mini-app context whose internal public API channel reroutes outgoing events: instead of
 * reaching a JS engine, each event is handed straight to the context's registered listeners.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.channel

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniAppApiChannel
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext
import com.zenlanex.smart.gzlminiapp.core.channel.PublicApiChannel
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.TUNIEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 轻量级MiniApp上下文类
 * 公共 API 内部通道使用 LightWeightMiniAppApiChannel2，
 * 发往 JS 的事件直接分发给注册的 EventListener。
 */
class LightWeightMiniAppContext(
    base: Context,
    miniApp: MiniApp,
    type: TUNIChannelType?
) : MiniAppContext(base, miniApp, type) {

    /**
     * The same listener list object is captured, so listeners added or removed later are seen by
     * the next event, and copy-on-write iteration tolerates concurrent changes.
     */
    override fun createPublicApiInternalChannel(
        miniappContext: MiniAppContext,
        eventListeners: CopyOnWriteArrayList<PublicApiChannel.EventListener>
    ): BaseMiniAppApiChannel {
        // 创建LightWeightMiniAppApiChannel2，覆盖sendEventToJs
        return object : LightWeightMiniAppApiChannel2(miniObj, miniappContext) {
            /**
             * channelName is ignored; every event reaches all listeners.
             */
            override fun sendEventToJs(event: TUNIEvent<*>, channelName: String) {
                // Listeners run synchronously on the sending thread, in registration order.
                eventListeners.forEach { listener ->
                    listener.onChannelEvent(event)
                }
            }
        }
    }

}

package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import com.zenlanex.smart.gzlminiapp.core.channel.PublicApiChannel
import com.calverex.android.universal.base.TUNIEvent

/**
 * Forwards [PublicApiChannel] events to the given global event dispatcher.
 * 将 TUNIEvent 转发给全局事件分发函数。
 */
internal class ThingScriptPublicApiEventBridge(
    private val dispatchGlobalEvent: (eventName: String, data: Any?, callbackId: String?) -> Unit,
) : PublicApiChannel.EventListener {

    override fun onChannelEvent(event: TUNIEvent<*>) {
        dispatchGlobalEvent(event.eventName, event.data, event.taskId)
    }
}

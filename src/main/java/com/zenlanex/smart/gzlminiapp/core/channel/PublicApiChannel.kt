package com.zenlanex.smart.gzlminiapp.core.channel

import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIEvent

/**
 * The API channel a mini app's context opens to native callers: calls an allowed API by module and
 * method, and hands the channel's events to listeners.
 */
interface PublicApiChannel {
    fun interface EventListener {
        fun onChannelEvent(event: TUNIEvent<*>)
    }

    fun addEventListener(listener: EventListener)

    fun removeEventListener(listener: EventListener)

    fun callAsync(
        module: String,
        method: String,
        params: String?,
        success: ITUNIChannelCallback<String?>?,
        fail: ITUNIChannelCallback<String?>?
    )

    fun callSync(module: String, method: String, params: String?): String

    /** Module name to the method names a caller may use. */
    fun queryAllowedApiList(): Map<String, Set<String>>
}

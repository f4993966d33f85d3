package com.zenlanex.smart.gzlminiapp.core.difflayer.bean

/**
 * A call from the page script for a native view laid over the page.
 *
 * [nativeInvoke] marks the payload as such a call, [eventName] says what to do (create, change,
 * remove, update a cover view region), [nativeApi] holds the arguments, and [pageId] is the page
 * the call came from (set by the receiver, not the page).
 */
class NativeInvokeMetaData {
    var nativeInvoke: Boolean? = null
    var eventName: String? = null
    var pageId: String? = null
    var nativeApi: Map<String, Any?> = emptyMap()
}

/*
 * Forwards the container's tracking events to the host. The begin, trace and end calls of one
 * trace share a trace id.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * The host's event tracking.
 */
interface IEventLogReportAdapter {
    fun event(eventId: String, params: Map<String, Any?>?)

    fun beginEvent(eventId: String, traceId: String?, params: Map<String, Any?>?, extra: Map<String, Any?>?)

    fun traceEvent(traceId: String, params: Map<String, Any?>?, extra: Map<String, Any?>?)

    fun endEvent(traceId: String, params: Map<String, Any?>?, extra: Map<String, Any?>?)

    /**
     * The host's implementation reports this as the miniapp_js_error event, with each non-null
     * argument as an attribute.
     */
    fun reportJSError(
        miniAppId: String?,
        miniAppVersion: String?,
        jssdkVersion: String?,
        errorType: String?,
        message: String?,
        stack: String?
    )
}

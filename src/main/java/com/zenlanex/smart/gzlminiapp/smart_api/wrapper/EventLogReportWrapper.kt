/*
 * Default forwards of event reporting to the eventLogReportAdapter in MiniAppConfig.config,
 * resolved on each call and never logged here. beginEvent takes a nullable trace id while
 * traceEvent and endEvent require one, and params and extra maps may be null on all three.
 * reportJSError passes its six fields in the same order, nulls included, with no checks on this
 * side.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEventLogReportAdapter

interface EventLogReportWrapper : IEventLogReportAdapter {
    override fun event(eventId: String, params: Map<String, Any?>?) {
        MiniAppConfig.config.eventLogReportAdapter.event(eventId, params)
    }

    override fun beginEvent(eventId: String, traceId: String?, params: Map<String, Any?>?, extra: Map<String, Any?>?) {
        MiniAppConfig.config.eventLogReportAdapter.beginEvent(eventId, traceId, params, extra)
    }

    override fun traceEvent(traceId: String, params: Map<String, Any?>?, extra: Map<String, Any?>?) {
        MiniAppConfig.config.eventLogReportAdapter.traceEvent(traceId, params, extra)
    }

    override fun endEvent(traceId: String, params: Map<String, Any?>?, extra: Map<String, Any?>?) {
        MiniAppConfig.config.eventLogReportAdapter.endEvent(traceId, params, extra)
    }

    override fun reportJSError(
        miniAppId: String?,
        miniAppVersion: String?,
        jssdkVersion: String?,
        errorType: String?,
        message: String?,
        stack: String?
    ) {
        MiniAppConfig.config.eventLogReportAdapter.reportJSError(miniAppId, miniAppVersion, jssdkVersion, errorType, message, stack)
    }
}

/*
 * Declares the debug microservice contract: subclasses must implement auto-test start, VAD
 * progress messages, per-request event save and removal, advancing playback and ASR error
 * reporting. The receive-rate and trace section, async section and counter hooks default to doing
 * nothing.
 */
package com.calverex.smart.earphone.enhance.debug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.common.api.node.INodeAudioStore

/**
 * Desc: 调试功能接口
 */
abstract class AbsEarphoneEnhanceDebugService : MicroService() {

    abstract fun startAutoTest(isAutoStopRecord: Boolean)

    abstract fun onVadProgress(msg: String)

    abstract fun saveEvent(requestId: String)

    abstract fun removeEvent(requestId: String)

    abstract fun playNext()

    abstract fun onAsrResponseError(requestId: String, type: String?, errorCode: String?, errorMsg: String?)

    open fun onEarphoneReceiveRate(msg: String) {}

    open fun onTraceBeginSection(sectionName: String) {}

    open fun onTraceEndSection() {}

    open fun onTraceBeginAsyncSection(methodName: String, cookie: Int) {

    }

    open fun onTraceEndAsyncSection(methodName: String, cookie: Int) {

    }

    open fun onTraceSetCounter(counterName: String, counterValue: Long) {

    }
    /**
     * Returns null unless a subclass overrides it, so callers must handle a missing store.
     */
    open fun getNodeAudioStore(): INodeAudioStore? {
        return null
    }

}

/*
 * Routes real-time recognition updates either straight to the callback or through the inherited
 * throttle. The first update with a new id is emitted at once, and repeats of that id are
 * throttled. Recognised text and translated text each track their own last id, and deactivate
 * resets both.
 */
package com.calverex.smart.earphone.enhance.common.limiter

import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus

/** A thread unsafe class. */
open class AsrEventLimiter(callback: OnEventLimiterCallback) :
    EventLimiter(callback) {
    /**
     * -1 means no id seen yet. A null asrId is stored as 0, and 0 never equals null, so an update
     * with non-empty text but no id is emitted directly every time.
     */
    var lastAsrId = -1L
    var lastTranslateId = -1L

    override fun deactivate() {
        super.deactivate()
        lastAsrId = -1L
        lastTranslateId = -1L
    }

    override fun submitData(data: Any) {
        if (!isActive.get()) {
            return
        }
        if (data !is RealTimeTransferStatus) {
            return
        }
        // Error codes -1 and 0 go through the limiter, any other code is sent at once
        val shouldIgnore =
            (data.errorCode?.toInt() == -1 || data.errorCode?.toInt() == 0)
        if (shouldIgnore) {
            val asrId: Long? = data.asrId
            val phase: Int = data.phase.toInt()
            val status: Int = data.status.toInt()

            val text: String? = data.text
            val translateText: String? = data.translateText
            // Pairs not matched below are dropped without emitting, such as status 1 with phase 3,
            // or any status other than 1 and 2.
            when (status) {
                1 -> {
                    if (phase == 4) {
                        if (text.isNullOrEmpty()) {
                            super.submitData(data)
                            return
                        }
                        // 新的事件直接发送
                        if (lastAsrId != asrId) {
                            lastAsrId = asrId ?: 0
                            emitDataDirectly(data)
                            return
                        }
                        super.submitData(data)
                    } else if (phase == 5) {
                        if (translateText.isNullOrEmpty()) {
                            super.submitData(data)
                            return
                        }
                        // 新的事件直接发送
                        if (lastTranslateId != asrId) {
                            lastTranslateId = asrId ?: 0
                            emitDataDirectly(data)
                            return
                        }
                        super.submitData(data)
                    }
                }

                2 -> {
                    if (phase == 0) {
                        emitDataDirectly(data)
                        return
                    }
                    super.submitData(data)
                }
            }
        } else {
            emitDataDirectly(data)
        }
    }
}

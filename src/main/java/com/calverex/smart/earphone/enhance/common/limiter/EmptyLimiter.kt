/*
 * Emits each submission immediately while active; emitData then clears the buffer, so activate has
 * nothing to resend.
 */
package com.calverex.smart.earphone.enhance.common.limiter

/**
 * A event limiter that no limiter.
 * */
class EmptyLimiter(callback: OnEventLimiterCallback) : EventLimiter(callback) {

    override fun submitData(data: Any) {
        if (isActive.get()) {
            latestData.set(data)
            emitData(data)
        }
    }
}

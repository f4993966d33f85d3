/*
 * Keeps one limiter per event name in a concurrent map, all sharing one background scope whose
 * supervisor job stops a failing job from cancelling the others. Limiters are registered through
 * create, fed through submitData, and switched on or off all together or by name. The by-name
 * calls report results through IResultCallback.
 */
package com.calverex.smart.earphone.enhance.common.limiter

import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

open class EventLimitManager {
    companion object {
        const val EVENT_KEY_NOTE = "onOfflineFilesProgressEvent"
        const val EVENT_KEY_ASR = "onRecordTransferRealTimeRecognizeStatusUpdateEvent"
        const val EVENT_KEY_AMPLITUDE = "onRecordTransferAmplitudeUpdateEvent"

        const val EVENT_KEY_CLOUD_SYNC = "onCloudSyncSwitchStatusEvent"

        private const val ERROR_EVENT_NAME_EMPTY = "10001"
        private const val ERROR_EVENT_NOT_MATCH = "10002"
    }

    private val limiterMap: ConcurrentHashMap<String, EventLimiter> by lazy { ConcurrentHashMap() }
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default + SupervisorJob()) }

    fun activate() {
        limiterMap.forEach { (_, l) -> l.activate() }
    }

    fun deactivate() {
        limiterMap.forEach { (_, l) -> l.deactivate() }
    }

    /**
     * @param forceClearWhenBack applied on [deactivate]; if true the latest value is set to null and is not sent again on [activate].
     * */
    fun create(
        eventName: String,
        forceClearWhenBack: Boolean,
        callback: OnEventLimiterCallback,
    ): EventLimiter {
        // An existing limiter is returned as it is, keeping its original callback and
        // forceClearWhenBack.
        if (limiterMap[eventName] != null) {
            return limiterMap[eventName]!!
        }
        // Only the ASR key gets the specialised limiter. Every other name, including the other
        // constants above, gets a plain EventLimiter with the 200 ms default interval.
        when (eventName) {
            EVENT_KEY_ASR -> {
                limiterMap[eventName] = AsrEventLimiter(callback)
            }

            else -> {
                limiterMap[eventName] = EventLimiter(callback)
            }
        }
        val limiter = limiterMap[eventName]!!
        limiter.inject(
            scope,
            forceClearWhenBack = forceClearWhenBack
        )

        return limiter
    }

    fun create(
        eventName: String,
        intervalMs: Long = 200,
        forceClearWhenBack: Boolean = true,
        limiter: EventLimiter,
    ) {
        limiter.inject(
            scope,
            intervalMs = intervalMs,
            forceClearWhenBack = forceClearWhenBack,
        )
        // Replaces any limiter already stored under this name, unlike the other create.
        limiterMap[eventName] = limiter
    }

    fun submitData(eventName: String, data: Any) {
        // Events with no registered limiter are ignored silently.
        limiterMap[eventName]?.submitData(data)
    }

    fun activate(eventName: String?, callback: IResultCallback) {
        operate(eventName, callback) { it.activate() }
    }

    fun deactivate(eventName: String?, callback: IResultCallback) {
        operate(eventName, callback) { it.deactivate() }
    }

    private fun operate(
        eventName: String?,
        callback: IResultCallback,
        limiterBlock : (EventLimiter) -> Unit
    ) {
        // Null or empty names fail with ERROR_EVENT_NAME_EMPTY and unregistered names fail with
        // ERROR_EVENT_NOT_MATCH. onSuccess is called only after the block has run.
        if (eventName.isNullOrEmpty()) {
            callback.onError(ERROR_EVENT_NAME_EMPTY, "event name is empty")
            return
        }

        val limiter = limiterMap[eventName]
            ?: return callback.onError(ERROR_EVENT_NOT_MATCH, "event not match")
        limiterBlock.invoke(limiter)
        callback.onSuccess()
    }

    fun onDestroy() {
        // cancelChildren stops pending delayed emissions but leaves the scope's own job active, so
        // limiters created after this can still launch in it.
        scope.coroutineContext.cancelChildren()
        limiterMap.clear()
    }
}

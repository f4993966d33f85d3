/*
 * Keeps one pending result callback per device and recording event, keyed as "devId-event", so a
 * later pop for the same pair can hand it back and drop it from the map. put wraps the caller's
 * callback so a registered monitor hears success or error before the caller does, stamps the start
 * time and opens an async trace section for known events. pop closes that section, saves the
 * elapsed time when a callback was waiting, and removes the entry. A put must come before its
 * matching pop for any timing to be recorded.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.event.TraceTag
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.InvokeTimeSaver
import com.calverex.smart.sdk.api.IResultCallback

object CallbackKeeper {

    const val TAG = "AIBUDS_RECORD_CallbackKeeper"

    /**
     * Only the four event strings shown map to trace tags; any other event yields null, so put and
     * pop skip tracing for it but still store and return its callback.
     */
    private fun findTagName(event: String): TraceTag? {
        return when (event) {
            "start" -> {
                TraceTag.START_RECORD
            }

            "pause" -> {
                TraceTag.PAUSE_RECORD
            }

            "resume" -> {
                TraceTag.RESUME_RECORD
            }

            "stop" -> {
                TraceTag.STOP_RECORD
            }

            else -> {
                null
            }
        }
    }

    /**
     * Keyed by "devId-event"; a second put for the same pair replaces the earlier wrapped
     * callback.
     */
    private val callbacks = HashMap<String, IResultCallback>()

    /**
     * Start time in milliseconds per key, written by put and read by pop to work out how long the
     * call took.
     */
    private val consumedTime = HashMap<String, Long>()

    /**
     * Last audio source seen per device, written only when put receives a non-null audioSource.
     */
    private val audioSourceMapping = HashMap<String, Int>()

    /**
     * 清空记录
     */
    fun clear() {
        callbacks.clear()
        consumedTime.clear()
    }

    /**
     * 返回对应的callback，并从mapping中移除该callback
     */
    fun pop(devId: String, event: String): IResultCallback? {

        findTagName(event)?.let {
            // The section name joins the tag value and devId with "#", the same form put uses, so
            // begin and end pair up per device.
            TraceUtil.endAsyncSection(it.value + "#" + devId, it.cookie)
        }

        val key = "$devId-$event"

        val callback = callbacks[key]
        L.i(TAG, "pop callback: key=$key, existed=${callback != null}, mapSize=${callbacks.size}")
        callbackMonitor?.onCallbackPopped(devId, event, callback != null)

        if (callback != null) {
            val save = consumedTime[key]
            if (save != null) {
                // For example, put at 1000 ms and pop at 1450 ms saves 450 under the same
                // "devId-event" key.
                val consumed = System.currentTimeMillis() - save
                InvokeTimeSaver.saveInvokeTime("$devId-$event", consumed)
            }
        }
        callbacks.remove(key)
        return callback
    }

    /**
     * 保存devId、event对应的callback到mapping中
     */
    fun put(
        devId: String,
        audioSource: Int? = null,
        event: String,
        callback: IResultCallback?
    ) {
        // A null callback stores nothing, records no start time and opens no trace section.
        callback ?: return

        //开始
        findTagName(event)?.let {
            TraceUtil.beginAsyncSection(it.value + "#" + devId, it.cookie)
        }

        if (audioSource != null) {
            audioSourceMapping[devId] = audioSource
        }

        val key = "$devId-$event"

        consumedTime[key] = System.currentTimeMillis()

        // The wrapper notifies the monitor before the caller; the monitor field is read when the
        // result arrives, so a monitor set after put still sees it.
        callbacks[key] = object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                callbackMonitor?.onCallbackError(devId, event, code, error)
                callback.onError(code, error)
            }

            override fun onSuccess() {
                callbackMonitor?.onCallbackSuccess(devId, event)
                callback.onSuccess()
            }
        }

        L.i(TAG, "put callback: key=$key, mapSize=${callbacks.size}")
    }

    interface CallbackMonitor {
        fun onCallbackPopped(devId: String, event: String, exist: Boolean)
        fun onCallbackSuccess(devId: String, event: String)
        fun onCallbackError(devId: String, event: String, errorCode: String?, errorMsg: String?)
    }

    private var callbackMonitor: CallbackMonitor? = null

    /**
     * Passing null stops all further monitor notifications.
     */
    fun setCallbackMonitor(callbackMonitor: CallbackMonitor?) {
        this.callbackMonitor = callbackMonitor
    }
}

package com.calverex.smart.ai.audio.manager

import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.smart.ai.audio.timer.TimerCoroutine
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Heartbeat manager for the APP-to-hardware link.
 *
 * Periodically sends the heartbeat DP `63=4` to a device through a [TimerCoroutine].
 */
object HeartBeatManager {

    /** Log tag for heartbeat lifecycle events. */
    val TAG = "AIBUDS_AUDIO_HeartBeatManager"

    /** Dedicated scope for all heartbeat coroutines. */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * Timer storage keyed by device uuid.
     */
    private val heartbeatTimerMap: MutableMap<String, TimerCoroutine> by lazy {
        ConcurrentHashMap<String, TimerCoroutine>(5)
    }

    /** SDK handle used to publish heartbeat DPS. */
    private val thingAudioManager: IThingAudioManager = ThingOSBLE.getThingAudioManager()

    /**
     * Publishes one heartbeat DP and bridges the SDK callback into a suspending function.
     */
    private suspend fun publishDpsSuspend(uuid: String, dps: String) {
        suspendCancellableCoroutine<Unit> {
            thingAudioManager.publishDps(uuid, dps, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    L.e(TAG, "publishDps device:$uuid dps:$dps error:$error")
                    if (it.isActive) {
                        // Resume only while active, so a callback that arrives after cancellation
                        // or after an earlier resume does not resume the continuation a second
                        // time.
                        it.resumeWithException(
                            RuntimeException(
                                "Error publishing dps. Code: $code, Message: $error"
                            )
                        )
                    }
                }

                override fun onSuccess() {
                    L.d(TAG, "publishDps device:$uuid dps:$dps success")
                    if (it.isActive) {
                        it.resume(Unit)
                    }
                }
            })
        }
    }

    /**
     * Stops all running heartbeat timers and clears the registry.
     */
    fun clear() {
        heartbeatTimerMap.forEach { (_, timer) ->
            timer.stop()
        }
        // Cleared only after every timer is stopped; dropping a running timer would leave it
        // unreachable.
        heartbeatTimerMap.clear()
    }

    /**
     * Pauses the heartbeat for [uuid].
     *
     * The target timer remains registered and can be resumed later with [resume].
     */
    fun pause(uuid: String) {
        L.i(TAG, "pauseHeartBeat uuid:$uuid")
        // An unknown uuid is silently ignored.
        heartbeatTimerMap[uuid]?.pause()
    }

    /**
     * Resumes the heartbeat for [uuid].
     */
    fun resume(uuid: String) {
        L.i(TAG, "resumeHeartBeat uuid:$uuid")
        heartbeatTimerMap[uuid]?.resume()
    }

    /**
     * Starts heartbeat sending for [uuid].
     *
     * If a heartbeat timer already exists for [uuid], it is restarted instead of creating a
     * duplicate timer. Otherwise, a new timer is created and stored in [heartbeatTimerMap].
     */
    fun start(uuid: String) {
        // An existing timer is stopped and restarted rather than replaced, so repeated start calls
        // keep one timer per uuid.
        if (heartbeatTimerMap.containsKey(uuid)) {
            heartbeatTimerMap[uuid]?.let {
                it.stop()
                it.start(true)
            }
            return
        }
        val timer = TimerCoroutine(scope, 3000) {
            try {
                val data = mutableMapOf<String, Any?>()
                // Serializes to {"63":"4"}; the value is the string "4", not a number.
                data["63"] = "4"
                val dps = JSON.toJSONString(data)
                L.i(TAG, "startHeartbeat uuid:$uuid dps:$dps")
                publishDpsSuspend(uuid, dps)
            } catch (e: Exception) {
                L.e(TAG, "heartbeat publishDps uuid:$uuid failed: ${e.message}")
            }
        }
        // Registered before starting, so a pause, resume or stop issued right after start can
        // already find it.
        heartbeatTimerMap[uuid] = timer
        timer.start(true)
    }

    /**
     * Stops the heartbeat for [uuid] and removes its timer from [heartbeatTimerMap].
     */
    fun stop(uuid: String) {
        L.i(TAG, "stopHeartBeat uuid:$uuid")
        heartbeatTimerMap[uuid]?.stop()
        // Stopped before removal so no timer keeps running once it is no longer tracked.
        heartbeatTimerMap.remove(uuid)
    }
}

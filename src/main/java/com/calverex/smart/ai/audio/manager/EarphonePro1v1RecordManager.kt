/*
 * Drives recording on a pair of earbuds by writing a record-control data point to each earbud and
 * matching each earbud's record-control updates to the command it is waiting on. Sending a command
 * marks the caller's key (the earbud UUID) busy, stores the command's first character and
 * listener, and arms a ten-second main-looper timeout. A matching reply or that timeout clears the
 * flag and notifies the listener. Pair calls fan out to the left and right UUIDs and succeed only
 * when both do. Status listeners must be registered per UUID before replies or audio can arrive,
 * and release unregisters them and drops per-UUID state.
 */
package com.calverex.smart.ai.audio.manager

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.chain.DeviceModeSwitchChain
import com.calverex.smart.ai.audio.utils.parseDps
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.ble.api.audio.OnAudioStatusListenerWithUuid
import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.earphone.enhance.utils.DeviceResponseEvent
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.ProductBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object EarphonePro1v1RecordManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val deviceMutexMap = ConcurrentHashMap<String, Mutex>()

    /**
     * Busy flag per key. publishDp sets it when a command is sent, and the first matching reply or
     * the timeout clears it, so a key carries at most one command at a time.
     */
    private val deviceOptStatusMap by lazy { ConcurrentHashMap<String, AtomicBoolean>() }

    /**
     * First character of the last command sent per key, such as 0 for start or 3 for stop, which
     * replies are matched against. It stays set after a reply and only the timeout blanks it, so
     * duplicate replies are stopped by the busy flag rather than by this value.
     */
    private val deviceOptMap by lazy { ConcurrentHashMap<String, String>() }

    /**
     * Listener of the most recent command per key. publishDp overwrites it only when a listener is
     * given, and replies, timeouts and later busy errors are reported to it.
     */
    private val controlListenerMap by lazy { ConcurrentHashMap<String, IResultCallback>() }

    private val thingAudioManager = ThingOSBLE.getThingAudioManager()

    /**
     * Audio consumer per UUID, fed by onReceiveAudioData; a newer registration for the same UUID
     * replaces the older one.
     */
    private val audioHandleCallBackMap by lazy {
        ConcurrentHashMap<String, (String?, ThingLEAudioDataArgs?) -> Unit>()
    }

    const val TAG = "AIBUDS_AUDIO_EarphonePro1v1RecordManager"

    /**
     * One shared instance is registered for every UUID. Only data-point updates and audio data are
     * acted on here; the speech callbacks do nothing.
     */
    private val deviceStatusListener = object : OnAudioStatusListenerWithUuid {
        override fun onAudioEndpointSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            dialogId: String?
        ) {
            //空实现
        }

        override fun onAudioProvideSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            provideArgs: ThingLEAudioProvideArgs?
        ) {
            //空实现
        }

        override fun onAudioRecognitionResult(
            version: Int,
            devId: String?,
            uuid: String?,
            dialogId: String?,
            code: Int
        ) {
            //空实现
        }

        override fun onAudioStartSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            startArgs: ThingLEAudioStartArgs?
        ) {
            //空实现
        }

        override fun onAudioStopSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            dialogId: String?
        ) {
            //空实现
        }

        override fun onDpsUpdate(devId: String?, uuid: String?, jsonDps: String?) {
            L.i(TAG, "onDpUpdate device:$devId uu:$uuid dps:$jsonDps")
            val (dpId, dpValue) = parseDps(jsonDps)

            L.i(TAG, "onDpsUpdate dpId:$dpId dpValue:$dpValue")
            // Updates without a parsed id or value, or without a device and UUID, are ignored.
            if (dpId == null || dpValue == null || devId == null || uuid == null) {
                return
            }

            // The id is compared on every update against the schema ids looked up for
            // record_control and record_interrupt. Only record_control with a non-empty value
            // reaches handleRecordDp; record_interrupt is only logged.
            when (dpId) {
                getDpId(devId, "record_control") -> {
                    L.i(TAG, "control-dpValue: $dpValue")
                    if (dpValue.isNotEmpty()) {
                        handleRecordDp(devId, uuid, dpValue)
                    }
                }

                getDpId(devId, "record_interrupt") -> {
                    L.i(TAG, "interrupt-dpValue: $dpValue")
                }

                else -> {

                }

            }
        }

        override fun onReceiveAudioData(
            version: Int,
            devId: String?,
            uuid: String?,
            audioDataArgs: ThingLEAudioDataArgs?
        ) {
            // Audio frames go only to the callback stored for this UUID; with none stored they are
            // dropped.
            audioHandleCallBackMap[uuid]?.apply {
                invoke(uuid, audioDataArgs)
            }
        }
    }

    /**
     * Timeout handler for publishDp. It runs on the main thread ten seconds after a command is
     * sent, unless a matching reply has already removed the message.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val devId: String = msg.obj?.let { it as String } ?: return
            // The message carries the key as obj and the key's hash as what; a message whose what
            // does not match its key's hash is ignored.
            if (devId.hashCode() == msg.what) {
                L.i(TAG, "handleMessage device:$devId control timeout, state: ${deviceOptMap[devId]}")
                // A stop (3) or pause (1) that gets no reply is still reported as success, with
                // the matching event posted for the key. dpOptCallBackWithoutTask runs the
                // callback only while the busy flag is still set.
                if (deviceOptMap[devId] == "3") {
                    //停止请求超时也按成功处理
                    dpOptCallBackWithoutTask(devId) {
                        ThingSmartSdk.getEventBus().post(
                            DeviceResponseEvent(devId, "app_record_stop_mes")
                        )
                        controlListenerMap[devId]?.onSuccess()
                    }
                } else if (deviceOptMap[devId] == "1") {
                    dpOptCallBackWithoutTask(devId) {
                        ThingSmartSdk.getEventBus().post(
                            DeviceResponseEvent(devId, "app_record_pause_mes")
                        )
                        controlListenerMap[devId]?.onSuccess()
                    }
                } else {
                    // Any other pending command, such as start (0) or resume (2), fails with
                    // TIMEOUT.
                    controlListenerMap[devId]?.onError(
                        RecordErrorCode.TIMEOUT.codeStr(),
                        "control timeout"
                    )
                }
                // Clearing the flag and the pending command here frees the key whichever branch
                // ran, so a later publishDp on it can proceed.
                getDeviceOptStatus(devId).set(false)
                deviceOptMap[devId] = ""
            }
        }
    }

    /**
     * Sends pause (value 1) to one earbud and stops its heartbeat at once, without waiting for the
     * reply.
     */
    internal fun pause(devId: String, uuid: String, listener: IResultCallback) {
        L.i(TAG, "pause dev:$devId")
        publishDp(
            uuid,
            getDpId(devId, "record_control"),
            "1",
            listener
        )
        stopHeartbeat(uuid)
    }


    /**
     * Runs the same action on the left UUID, then the right, with one shared callback. Each error
     * is passed straight to the listener, so failures on both sides report onError twice.
     * onSuccess is passed on only at the second success, so a single failure means the listener
     * never hears success.
     */
    private fun performActionOnDevices(
        action: (devId: String, uuid: String, listener: IResultCallback) -> Unit,
        devId: String,
        leftUUID: String,
        rightUUID: String,
        listener: IResultCallback
    ) {
        var successCount: Int = 0
        val resultCallback = object : IResultCallback {

            override fun onError(code: String?, error: String?) {
                L.e(TAG, "performActionOnDevices onError code:$code, error:$error")
                listener.onError(code, error)
            }

            override fun onSuccess() {
                L.i(TAG, "performActionOnDevices onSuccess")
                successCount++
                if (successCount == 2) {
                    L.i(TAG, "performActionOnDevices all onSuccess")
                    listener.onSuccess()
                }
            }
        }
        action(devId, leftUUID, resultCallback)
        action(devId, rightUUID, resultCallback)
    }

    /**
     * Sends one record-control command for a key, which callers pass as the earbud UUID, and
     * begins tracking it until a reply or the timeout.
     */
    private fun publishDp(devId: String, dpId: String, dpValue: String, listener: IResultCallback?) {
        L.i(TAG, "publishDps device:$devId dpValue:$dpValue")
        // Only one command may be outstanding per key. A second call while busy leaves the pending
        // command for that key untouched and fails at once with DEVICE_REPEAT_OPERATION.
        if (getDeviceOptStatus(devId).compareAndSet(false, true)) {

            // The payload is a single-entry JSON object mapping the data-point id to the value.
            val dps = JSON.toJSONString(
                mutableMapOf(
                    dpId to dpValue
                )
            )

            //使用耳机的hashcode实现设备级别的Handler，以便后续删除已经收到回复的设备任务
            val msg = Message()
            msg.obj = devId
            // what holds the key's hash so a reply can cancel this timeout with removeMessages,
            // and obj lets the handler check which key timed out.
            msg.what = devId.hashCode()
            mHandler.sendMessageDelayed(
                msg,
                10000
            )
            L.i(TAG, "start timer,$devId")
            // Only the first character is kept as the pending command: start's 012 is stored as 0,
            // and any resume value as 2.
            deviceOptMap[devId] = dpValue.substring(0, 1)
            // A null listener leaves any earlier listener for the key in place.
            listener?.let {
                controlListenerMap[devId] = it
            }

            // The publish outcome is only logged. A failed publish leaves the key busy until the
            // ten-second timeout resolves it.
            thingAudioManager.publishDps(devId, dps, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    L.e(TAG, "publishDps device:$devId dps:$dps error:$error")
                }

                override fun onSuccess() {
                    L.i(TAG, "publishDps device:$devId dps:$dps success")
                }
            })
            return
        }
        L.w(TAG, "publishDps device:$devId is busy")

        listener?.onError(RecordErrorCode.DEVICE_REPEAT_OPERATION.codeStr(), "device is busy")
    }

    private suspend fun publishDpsSuspend(devId: String?, dps: String) {
        suspendCancellableCoroutine<Unit> { continuation ->
            thingAudioManager.publishDps(devId, dps, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    L.e(TAG, "publishDps device:$devId dps:$dps error:$error")
                    if (continuation.isActive) {
                        continuation.resumeWithException(
                            RuntimeException("Error publishing dps. Code: $code, Message: $error")
                        )
                    }
                }

                override fun onSuccess() {
                    L.i(TAG, "publishDps device:$devId dps:$dps success")
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })
        }
    }

    /**
     * Sends resume as 2 followed by the audio format and the type. The pending command becomes 2,
     * and the heartbeat restarts only once the earbud replies with success.
     */
    internal fun resume(devId: String, uuid: String, audioFormat: Int, type: Int, listener: IResultCallback) {
        L.i(TAG, "resume dev:$devId")
        publishDp(
            uuid,
            getDpId(devId, "record_control"),
            "2" + audioFormat + type,
            listener
        )
    }

    /**
     * Sends start with the fixed value 012. handleRecordDp reads the audio format and record type
     * from the reply's second and third characters and starts the heartbeat on success.
     */
    internal fun start(devId: String, uuid: String, listener: IResultCallback) {
        L.i(TAG, "start dev:$devId  uuid:$uuid")
        publishDp(
            uuid,
            getDpId(devId, "record_control"),
            "012",
            listener
        )

    }

    /**
     * Starts both earbuds of the pair and hands the record to the listener only after both sides
     * succeed. On any error, the heartbeats of both mapped UUIDs are stopped.
     */
    internal fun startDevice(recordInfo: DeviceInfoBean, listener: IRecordCallBack<DeviceInfoBean>) {
        performActionOnDevices(
            action = ::start,
            devId = recordInfo.deviceId,
            leftUUID = recordInfo.leftUUID,
            rightUUID = recordInfo.rightUUID,
            listener = object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "startDevice onError code=$code, error=$error")
                    listener.onError(code, error)
                    stopHeartbeatDouble(recordInfo.deviceId)
                }

                override fun onSuccess() {
                    L.i(TAG, "start onSuccess")
                    listener.onSuccess(recordInfo)
                }
            }
        )
    }

    /**
     * Sends stop (value 3) and stops the heartbeat at once. A stop that times out is still
     * reported as success by the timeout handler.
     */
    internal fun stop(devId: String, uuid: String, listener: IResultCallback) {
        L.i(TAG, "stop dev:$devId")
        publishDp(
            uuid,
            getDpId(devId, "record_control"),
            "3",
            listener = listener
        )
        stopHeartbeat(uuid)
    }


    private fun stopHeartbeat(uuid: String) {
        HeartBeatManager.stop(uuid)
    }

    /**
     * A null action is ignored and keeps any callback already stored for the UUID.
     */
    fun addAudioDataListener(
        uuid: String,
        action: ((uuid: String?, thingLEAudioDataArgs: ThingLEAudioDataArgs?) -> Unit)?
    ) {
        action?.apply {
            audioHandleCallBackMap[uuid] = action
        }
    }

    fun addDeviceStatusListener(deviceId: String) {
        L.i(TAG, "addDeviceStatusListener device:$deviceId")
        // Unregistering first keeps the shared listener from being registered twice for the same
        // id.
        removeDeviceStatusListener(deviceId)
        thingAudioManager.registerAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            deviceStatusListener
        )
    }

    /**
     * Pauses both earbuds found for the device in DeviceUuidsMapper. With no entry, nothing is
     * sent and the listener is never called.
     */
    fun pauseDeviceWithUUID(deviceId: String, listener: IResultCallback) {
        L.i(TAG, "pauseDeviceWithUUID")
        val uuids = DeviceUuidsMapper[deviceId]
        uuids?.let {
            performActionOnDevices(
                action = { devId, uuid, listener ->
                    pause(
                        devId,
                        uuid,
                        listener
                    )
                },
                deviceId,
                leftUUID = it.first,
                rightUUID = it.second,
                listener = listener
            )
        }
    }

    /**
     * The default pair is read from DeviceUuidsMapper at call time. With no pair, nothing is
     * unregistered or cleared.
     */
    fun releaseDevStatusListener(devId: String, uuids: Pair<String, String>? = DeviceUuidsMapper[devId]) {
        uuids?.let {
            removeDeviceStatusListener(it.first)
            removeDeviceStatusListener(it.second)
            // Pending state, listeners and audio callbacks are wiped only for this device's UUIDs.
            clear(it.first)
            clear(it.second)
        }
    }

    fun removeDeviceStatusListener(deviceId: String) {
        L.i(TAG, "removeDeviceStatusListener device:$deviceId")
        thingAudioManager.unregisterAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            deviceStatusListener
        )
    }

    /**
     * Resumes both earbuds with a fixed codec and type 2, and reports the record only after both
     * confirm.
     */
    fun resumeDevice(record: DeviceInfoBean, listener: IRecordCallBack<DeviceInfoBean>) {
        performActionOnDevices(
            { devId, uuid, listener ->
                resume(
                    devId,
                    uuid,
                    AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY.value,
                    2,
                    listener
                )
            },
            devId = record.deviceId,
            leftUUID = record.leftUUID,
            rightUUID = record.rightUUID,
            listener = object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "resumeDevice onError code=$code, error=$error")
                    listener.onError(code, error)
                }

                override fun onSuccess() {
                    L.i(TAG, "start onSuccess")
                    listener.onSuccess(record)
                }
            }
        )
    }

    /**
     * Only tag 0 does anything; any other tag returns without calling the listener. Tag 0 runs a
     * mode-switch chain for the device. Once the chain yields the earbud UUIDs, status listeners
     * are registered on both before they are started, so start replies can be received.
     */
    fun startRecord(
        tag: Int,
        deviceId: String,
        connectionListener: IConnectionListener?,
        listener: IRecordCallBack<DeviceInfoBean>
    ) {
        if (tag == 0) {
            val connect = DeviceModeSwitchChain(deviceId)
            connectionListener?.let {
                connect.register(it)
            }
            connect.startConnect(1)
            connect.registerCallback(object : IRecordCallBack<DeviceInfoBean> {
                override fun onSuccess(record: DeviceInfoBean) {
                    addDeviceStatusListener(record.leftUUID)
                    addDeviceStatusListener(record.rightUUID)
                    startDevice(record, listener)
                }

                override fun onError(code: String?, error: String?) {
                    listener.onError(code, error)
                }
            })
        }
    }

    /**
     * Stops both earbuds, then releases their listeners and per-UUID state. With no UUID mapping,
     * nothing happens and the listener is never called.
     */
    fun stopDeviceWithUUID(deviceId: String, listener: IResultCallback) {
        L.i(TAG, "stopDeviceWithUUID")
        val uuids = DeviceUuidsMapper[deviceId]
        uuids?.let {
            // Counts finished stops, whether success or error, so the release runs once, after the
            // second side finishes and after that side's result has been passed on.
            val doneCount = AtomicInteger(0)
            performActionOnDevices(
                action = { devId, uuid, listener ->
                    stop(devId, uuid, object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            listener.onError(code, error)
                            if (doneCount.incrementAndGet() == 2) releaseDevStatusListener(deviceId, it)
                        }

                        override fun onSuccess() {
                            listener.onSuccess()
                            if (doneCount.incrementAndGet() == 2) releaseDevStatusListener(deviceId, it)
                        }
                    })
                },
                deviceId,
                leftUUID = it.first,
                rightUUID = it.second,
                listener = listener
            )
        }
    }


    //无需关心任务id
    private fun dpOptCallBack(devId: String, uuid: String, callBack: () -> Unit) {
        // Settles a pending command on a reply. Only the call that flips the flag from true to
        // false cancels the timeout and runs the callback, so a reply arriving after the timeout,
        // or a second copy of a reply, does nothing.
        if (getDeviceOptStatus(devId).compareAndSet(true, false)) { //重复接收设备回复会在这一步被拒绝
            // 1. 删除定时任务
            mHandler.removeMessages(devId.hashCode())
            L.i(TAG, "dpOptCallBack remove timeout,$devId")
            getDeviceOptStatus(devId).set(false)
            //执行正常回调
            callBack.invoke()
        }
    }

    //无需关心任务id
    private fun dpOptCallBackWithoutTask(devId: String, callBack: () -> Unit) {
        // The same settling step as dpOptCallBack, taking only the key; the timeout handler uses
        // it.
        if (getDeviceOptStatus(devId).compareAndSet(true, false)) { //重复接收设备回复会在这一步被拒绝
            // 1. 删除定时任务
            mHandler.removeMessages(devId.hashCode())
            L.i(TAG, "dpOptCallBackWithoutTask remove timeout,$devId")
            getDeviceOptStatus(devId).set(false)
            //执行正常回调
            callBack.invoke()
        }
    }

    /**
     * Matches a record-control update from an earbud against the command pending for that UUID,
     * choosing the case by the update's first character. For start and resume, a fourth character
     * other than 0 means the earbud failed the command.
     */
    private fun handleRecordDp(
        devId: String,
        uuid: String,
        dpValue: String
    ) {
        L.i(TAG, "handleRecordDp devId:$devId,uuid:$uuid,dpValue:$dpValue")
        when (dpValue.substring(0, 1)) {
            "0" -> {
                L.i(
                    TAG,
                    "RECORD_CONTROL_START uuid:$uuid currentState:${deviceOptMap[uuid]} dpValue:$dpValue"
                )
                //判断是否重复指令(成功和失败)
                if (dpValue.length >= 3 && "0" == deviceOptMap[uuid]) { //判断是否重复指令
                    // Start reply: 012 passes with audio format 1 (index 1) and record type 2
                    // (index 2). 0121 fails with CONTROL_TIMEOUT. A value shorter than three
                    // characters is ignored.
                    dpOptCallBack(uuid, devId) {

                        if (dpValue.length == 4 && dpValue.substring(3, 4) != "0") {
                            controlListenerMap[uuid]?.onError(
                                RecordErrorCode.CONTROL_TIMEOUT.codeStr(),
                                "Device error"
                            )
                            return@dpOptCallBack
                        }

                        val map = ConcurrentHashMap<String, String>()
                        map["recordType"] = dpValue.substring(2, 3)
                        map["audioFormat"] = dpValue.substring(1, 2)

                        L.i(
                            TAG,
                            "recordType:${map["recordType"]},audioFormat:${map["audioFormat"]}"
                        )

                        // The start event carries the earbud's device id and the parsed format and
                        // type. The listener's success is followed by a heartbeat start for this
                        // UUID.
                        ThingSmartSdk.getEventBus().post(
                            DeviceResponseEvent(
                                devId,
                                "app_record_start_mes",
                                map
                            )
                        )
                        controlListenerMap[uuid]?.onSuccess()
                        HeartBeatManager.start(uuid)
                        L.i(TAG, " devId:$devId uuid:$uuid start success callback")
                    }
                }
            }

            "2" -> {
                if ("2" == deviceOptMap[uuid]) { //判断是否重复指令
                    dpOptCallBack(uuid, devId) {
                        // Resume reply: a three-character value, or four characters ending in 0,
                        // succeeds and restarts the heartbeat. Four characters ending in anything
                        // else fail with CONTROL_TIMEOUT.
                        if (dpValue.length == 3 || (dpValue.length == 4 && dpValue.substring(3, 4) == "0")) {
                            controlListenerMap[uuid]?.onSuccess()
                            HeartBeatManager.start(uuid)
                        } else {
                            controlListenerMap[uuid]?.onError(
                                RecordErrorCode.CONTROL_TIMEOUT.codeStr(),
                                "Device error"
                            )
                        }
                    }
                }
            }

            "1" -> {
                // A pause reply that matches the pending pause is always reported as success.
                if ("1" == deviceOptMap[uuid]) { //判断是否重复指令
                    dpOptCallBack(uuid, devId) {
                        controlListenerMap[uuid]?.onSuccess()
                    }
                }
            }

            "3" -> {
                // A stop reply is not checked against the pending command, but it still acts only
                // while the key is busy.
                L.i(TAG, "user stop")
                //无论是否重复指令，都回复
                dpOptCallBack(uuid, devId) {
                    controlListenerMap[uuid]?.onSuccess()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Stops the heartbeat of both earbuds mapped to the device; does nothing without a mapping.
     */
    fun stopHeartbeatDouble(deviceId: String) {
        val uuids = DeviceUuidsMapper[deviceId]
        uuids?.let {
            stopHeartbeat(it.first)
            stopHeartbeat(it.second)
            L.i(TAG, "stopHeartbeatDouble")
        }
    }


    /**
     * Synchronized so that two concurrent first calls for a key get the same flag, since getOrPut
     * on its own is not atomic.
     */
    @Synchronized
    private fun getDeviceOptStatus(deviceId: String): AtomicBoolean =
        deviceOptStatusMap.getOrPut(deviceId) { AtomicBoolean(false) }


    /**
     * Resolves a data-point code to its id from the device's product schema. Returns an empty
     * string when the device bean is missing or no schema entry has that code.
     */
    private fun getDpId(devId: String, dpCodes: String): String {
        val deviceBean = ThingOSDevice.getDeviceBean(devId) ?: return ""
        val schemaInfo: ProductBean.SchemaInfo = deviceBean.productBean.schemaInfo
        return convertCodeToIdMap(dpCodes, schemaInfo.schemaMap)
    }

    /**
     * Scans the schema entries and returns the id of the first one whose code equals the given
     * code. A null code is compared as an empty string.
     */
    private fun convertCodeToIdMap(dpCodes: String, schemaMap: Map<String, SchemaBean>): String {
        for (schemaBean in schemaMap.values) {
            if (dpCodes == (schemaBean.code?:""))
                return schemaBean.id
        }
        return ""
    }

    /**
     * Forgets the busy flag, pending command, listener and audio callback for one UUID, so the
     * next publishDp for it starts from a new idle flag.
     */
    private fun clear(uuid: String) {
        deviceOptStatusMap.remove(uuid)
        deviceOptMap.remove(uuid)
        controlListenerMap.remove(uuid)
        audioHandleCallBackMap.remove(uuid)
    }


}

/*
 * Tracks audio devices reported through AudioSourceChangeObserver and tells the active recording
 * whether Bluetooth earbuds are reachable. The callback turns each added or removed
 * AudioDeviceInfo into an AudioDevice and passes the list to onDevicesAdd or onDevicesRemove.
 * Those methods update audioDeviceMap and then run a block that adjusts RecordExecutorManager's
 * tail executor or asks RecordListenerKeeper to switch to the phone microphone. init must run
 * before any events arrive, and onDestroy empties the map and unregisters the callback.
 */
package com.calverex.smart.earphone.enhance.observer

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import com.calverex.smart.ai.audio.manager.AudioSourceChangeObserver
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.executor.RecordListenerKeeper

/**
 * 音频设备监听器
 */
object AudioDeviceObserver {

    val TAG = "AIBUDS_AUDIO_AudioDeviceObserver"

    /**
     * 音频设备集合
     */
    private val audioDeviceMap by lazy {
        HashMap<String, MutableList<AudioDevice>>()
    }

    /**
     * Only these two types count as earbuds, both when reporting buds online and when triggering
     * offline handling.
     */
    private val budsType = listOf(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
    private val audioDeviceChangedListener: AudioDeviceCallback? =
        object : AudioDeviceCallback() {

            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
                addedDevices?.forEach {
                    L.d(TAG, "onAudioDevicesAdded name:${it?.productName} type:${it?.type}")
                }
                if (addedDevices.isNullOrEmpty()) {
                    return
                }
                val audioDevices = ArrayList<AudioDevice>(addedDevices.size)
                for (device in addedDevices) {
                    // A null entry becomes the name "null", since toString on a null value yields
                    // that text, and it gets TYPE_TELEPHONY as its type.
                    audioDevices.add(
                        AudioDevice(
                            device?.productName.toString(),
                            device?.type ?: AudioDeviceInfo.TYPE_TELEPHONY
                        )
                    )
                }
                // The block acts only when the current recording uses the phone microphone source.
                // It then forwards the earbud status together with needTts, which defaults to
                // false when absent.
                onDevicesAdd(audioDevices) { isBudsOnline ->
                    if (RecordExecutorManager.recordParams != null && RecordExecutorManager.recordParams?.audioSource == AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value) {
                        RecordExecutorManager.tailRecordExecutor?.setRecordTaskParams(
                            hashMapOf(
                                "isBudsOnline" to isBudsOnline,
                                "needTts" to (RecordExecutorManager.recordParams?.needTts ?: false)
                            )
                        )
                    }
                }
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
                removedDevices?.forEach {
                    L.d(TAG, "onAudioDevicesRemoved name:${it?.productName} type:${it?.type}")
                }
                if (removedDevices.isNullOrEmpty()) {
                    return
                }
                val audioDevices = ArrayList<AudioDevice>(removedDevices.size)
                for (device in removedDevices) {
                    audioDevices.add(
                        AudioDevice(
                            device?.productName.toString(),
                            device?.type ?: AudioDeviceInfo.TYPE_TELEPHONY
                        )
                    )
                }
                onDevicesRemove(audioDevices) {
                    // If a non-phone device was recording over Bluetooth, losing the earbuds makes
                    // the listener switch to "PHONE" with the phone-mic source, keeping the record
                    // mode or 0x00 when none is set. Otherwise, a phone-mic recording is only told
                    // that the earbuds are offline.
                    if (RecordExecutorManager.devId != "PHONE" && RecordExecutorManager.recordParams?.audioSource == AudioSource.SYSTEM_BLUETOOTH_16K_MONO.value) {
                        RecordListenerKeeper.recordListener.onRecordSwitchAudioSourceEvent(
                            "PHONE",
                            RecordExecutorManager.recordParams?.recordMode
                                ?: 0x00, AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value
                        )
                    } else {
                        if (RecordExecutorManager.recordParams != null && RecordExecutorManager.recordParams?.audioSource == AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value) {
                            RecordExecutorManager.tailRecordExecutor?.setRecordTaskParams(
                                hashMapOf(
                                    "isBudsOnline" to false,
                                    "needTts" to (RecordExecutorManager.recordParams?.needTts ?: false)
                                )
                            )
                        }
                    }

                }
            }
        }

    fun init() {
        audioDeviceChangedListener?.let {
            AudioSourceChangeObserver.register(it)
        }
    }

    fun isHeadsetConnected(): Boolean = AudioSourceChangeObserver.isHeadsetConnected()

    fun unRegister() {
        audioDeviceChangedListener?.let {
            AudioSourceChangeObserver.unRegister(it)
        }
    }

    /**
     * A name seen for the first time gets a new list that already holds the device, so the loop
     * adds nothing. Later, the device is appended once when any stored entry of another type is
     * found; for example, [A2DP] plus SCO gives [A2DP, SCO]. The block gets true when any added
     * A2DP or SCO device has its name in the map.
     */
    fun onDevicesAdd(audioDevices: List<AudioDevice>, budsOnlineBlock: ((Boolean) -> Unit)? = null) {
        audioDevices.forEach { device ->
            val devices = audioDeviceMap.getOrPut(device.name) {
                arrayListOf(device)
            }
            if (devices.isNotEmpty()) {
                for (existing in devices) {
                    if (existing.type != device.type) {
                        devices.add(device)
                        break
                    }
                }
            }
        }
        val buds = ArrayList<AudioDevice>()
        audioDevices.forEach { device ->
            if (budsType.contains(device.type)) buds.add(device)
        }
        var isBudsConnected = false
        if (buds.isNotEmpty()) {
            buds.forEach { budsDevice ->
                if (audioDeviceMap.containsKey(budsDevice.name)) {
                    isBudsConnected = true
                    return@forEach
                }
            }
        }
        budsOnlineBlock?.let { it(isBudsConnected) }
    }

    /**
     * Only A2DP and SCO devices are checked. For each one whose name is still registered, the
     * block runs and the whole name entry is dropped, so an A2DP and SCO pair sharing one name and
     * removed together runs the block once.
     */
    fun onDevicesRemove(audioDevices: List<AudioDevice>, budsOfflineBlock: () -> Unit) {
        val buds = ArrayList<AudioDevice>()
        audioDevices.forEach { device ->
            if (budsType.contains(device.type)) buds.add(device)
        }
        if (buds.isNotEmpty()) {
            buds.forEach { budsDevice ->
                if (audioDeviceMap.containsKey(budsDevice.name)) {
                    budsOfflineBlock()
                    audioDeviceMap.remove(budsDevice.name)
                }
            }
        }
    }

    /**
     * After this, init must be called again before device events reach the callback.
     */
    fun onDestroy() {
        audioDeviceMap.clear()
        unRegister()
    }

}

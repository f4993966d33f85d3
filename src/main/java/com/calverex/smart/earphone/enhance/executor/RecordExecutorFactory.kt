/*
 * Turns a numeric record mode plus a list of numeric audio source codes into a RecordingType, then
 * builds the matching executor for that type. getRecordType does the choosing and returns null for
 * unsupported combinations. newRecordExecutorInstance takes a non-null result of it, together with
 * a device id and RecordParamsV2, and looks up a constructor in a fixed map. The object has no
 * mutable state; the map is its only data. Every non-null type getRecordType can return has an
 * entry in that map, so bad combinations show up as null from the first call rather than as an
 * exception from the second.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.bean.RecordingType
import com.calverex.smart.earphone.enhance.executor.impl.CallRecordingAINoteRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.CallRecordingEarphoneProRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.CallTranslationEarphoneProRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.FaceToFaceAiNoteRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.FaceToFaceEarphoneProRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.FaceToFacePhoneBluetoothRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.FaceToFacePhoneMicRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.LiveRecordingPhoneBluetoothRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.LiveRecordingPhoneMicRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.LiveRecordingAiGlassRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.LiveRecordingAINoteRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.LiveRecordingEarphoneProRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.TalkViaPhoneAndBluetoothDeviceRecordExecutor
import com.calverex.smart.earphone.enhance.executor.impl.TalkViaPhoneAndEarphoneProRecordExecutor

// 定义工厂函数类型
typealias FactoryFunc = (String, RecordParamsV2) -> AbsRecordExecutor

/**
 * As a Kotlin object, the map is built once on first access and shared by all callers.
 */
object RecordExecutorFactory {

    // 映射表支持各种类型的工厂函数
    private val recordTaskMap: Map<RecordingType, FactoryFunc> = mapOf(
        RecordingType.LIVE_RECORDING_PHONE_MIC to ::LiveRecordingPhoneMicRecordExecutor,
        RecordingType.LIVE_RECORDING_PHONE_BLUETOOTH to ::LiveRecordingPhoneBluetoothRecordExecutor,
        RecordingType.LIVE_RECORDING_EARPHONE_PRO to ::LiveRecordingEarphoneProRecordExecutor,
        RecordingType.LIVE_RECORDING_AI_NOTE to ::LiveRecordingAINoteRecordExecutor,
        RecordingType.LIVE_RECORDING_AI_GLASS to ::LiveRecordingAiGlassRecordExecutor,
        RecordingType.CALL_RECORDING_EARPHONE_PRO to ::CallRecordingEarphoneProRecordExecutor,
        RecordingType.CALL_RECORDING_AI_NOTE to ::CallRecordingAINoteRecordExecutor,
        RecordingType.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO to ::FaceToFaceEarphoneProRecordExecutor,
        RecordingType.FACE_TO_FACE_TRANSLATION_PHONE_MIC to ::FaceToFacePhoneMicRecordExecutor,
        RecordingType.FACE_TO_FACE_TRANSLATION_PHONE_BLUETOOTH to ::FaceToFacePhoneBluetoothRecordExecutor,
        RecordingType.FACE_TO_FACE_TRANSLATION_AI_NOTE to ::FaceToFaceAiNoteRecordExecutor,
        RecordingType.TALK_VIA_PHONE_AND_BLUETOOTH to ::TalkViaPhoneAndBluetoothDeviceRecordExecutor,
        RecordingType.TALK_VIA_PHONE_AND_EARPHONE_PRO to ::TalkViaPhoneAndEarphoneProRecordExecutor,
        RecordingType.CALL_TRANSLATION_EARPHONE_PRO to ::CallTranslationEarphoneProRecordExecutor,
    )

    /**
     * 获取录音类型
     */
    fun getRecordType(
        recordType: Int,
        audioSources: List<Int>
    ): RecordingType? {
        // Each mode branch except the talk mode looks only at audioSources[0] and ignores further
        // entries. For those modes, an empty list throws IndexOutOfBoundsException instead of
        // returning null.
        if (recordType == RecordMode.CALL_RECORDING.value) {
            return when (audioSources[0]) {
                // Stereo and mono note sources both map to the same AI note type, so the channel
                // layout does not change the executor chosen.
                AudioSource.NOTE_16K_STEREO.value, AudioSource.NOTE_16K_MONO.value -> {
                    RecordingType.CALL_RECORDING_AI_NOTE
                }

                AudioSource.EARPHONE_PRO_16K_STEREO.value -> {
                    RecordingType.CALL_RECORDING_EARPHONE_PRO
                }

                else -> {
                    null
                }
            }
        } else if (recordType == RecordMode.LIVE_RECORDING.value) {
            // Live recording is the only mode that accepts the glass source. A first source of
            // EARPHONE_PRO_16K_STEREO, for example, falls to else and yields null here.
            return when (audioSources[0]) {
                AudioSource.SYSTEM_BLUETOOTH_16K_MONO.value -> {
                    RecordingType.LIVE_RECORDING_PHONE_BLUETOOTH
                }

                AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value -> {
                    RecordingType.LIVE_RECORDING_PHONE_MIC
                }

                AudioSource.EARPHONE_PRO_16K_MONO.value -> {
                    RecordingType.LIVE_RECORDING_EARPHONE_PRO
                }

                AudioSource.NOTE_16K_STEREO.value, AudioSource.NOTE_16K_MONO.value -> {
                    RecordingType.LIVE_RECORDING_AI_NOTE
                }

                AudioSource.GLASS_16K_MONO.value -> {
                    RecordingType.LIVE_RECORDING_AI_GLASS
                }

                else -> {
                    null
                }
            }
        } else if (recordType == RecordMode.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO.value) {
            return when (audioSources[0]) {
                AudioSource.EARPHONE_PRO_DOUBLE_16K_MONO.value -> {
                    RecordingType.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO
                }

                else -> {
                    null
                }
            }
        } else if (recordType == RecordMode.FACE_TO_FACE_TRANSLATION.value) {
            // Phone bluetooth, phone mic and note sources select the three phone or note
            // face-to-face types; the earphone pro face-to-face type is reachable only through the
            // branch above.
            return when (audioSources[0]) {
                AudioSource.SYSTEM_BLUETOOTH_16K_MONO.value -> {
                    RecordingType.FACE_TO_FACE_TRANSLATION_PHONE_BLUETOOTH
                }

                AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value -> {
                    RecordingType.FACE_TO_FACE_TRANSLATION_PHONE_MIC
                }

                AudioSource.NOTE_16K_STEREO.value, AudioSource.NOTE_16K_MONO.value -> {
                    RecordingType.FACE_TO_FACE_TRANSLATION_AI_NOTE
                }

                else -> {
                    null
                }
            }
        } else if (recordType == RecordMode.TALK_VIA_PHONE_AND_DEVICE.value) {
            // Unlike the other branches, this one searches the whole list and never returns null.
            // For example, [SYSTEM_BLUETOOTH_16K_MONO, EARPHONE_PRO_16K_MONO] gives the earphone
            // pro type, while any list without that code, empty included, gives the bluetooth
            // type.
            return if (audioSources.contains(AudioSource.EARPHONE_PRO_16K_MONO.value)) {
                RecordingType.TALK_VIA_PHONE_AND_EARPHONE_PRO
            } else {
                RecordingType.TALK_VIA_PHONE_AND_BLUETOOTH
            }
        } else if (recordType == RecordMode.CALL_TRANSLATION.value) {
            // Call translation needs the stereo earphone pro source as the first entry; any other
            // first source yields null.
            return when (audioSources[0]) {
                AudioSource.EARPHONE_PRO_16K_STEREO.value -> {
                    RecordingType.CALL_TRANSLATION_EARPHONE_PRO
                }

                else -> {
                    null
                }
            }
        }
        // A recordType that matches none of the six checked modes yields null.
        return null
    }

    /**
     * 根据录音类型创建录音执行器
     */
    fun newRecordExecutorInstance(
        recordingType: RecordingType,
        devId: String,
        recordParams: RecordParamsV2
    ): AbsRecordExecutor {
        // Lookup by enum key; a miss gives null, which the elvis below turns into an exception.
        val factoryFunc = recordTaskMap[recordingType]
        // Calls the constructor with devId and recordParams in FactoryFunc's parameter order. An
        // IllegalArgumentException naming the type is thrown only when the type has no map entry.
        return factoryFunc?.invoke(devId, recordParams)
            ?: throw IllegalArgumentException("Unsupported recording type: $recordingType")
    }
}

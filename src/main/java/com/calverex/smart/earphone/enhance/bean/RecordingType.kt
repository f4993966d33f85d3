package com.calverex.smart.earphone.enhance.bean

/**
 * A recording's kind: its mode together with the device it records from. RecordExecutorFactory
 * picks it from a record mode and the audio sources, and creates the executor that records it.
 */
enum class RecordingType {
    LIVE_RECORDING_PHONE_MIC,
    LIVE_RECORDING_PHONE_BLUETOOTH,
    LIVE_RECORDING_EARPHONE_PRO,
    LIVE_RECORDING_AI_NOTE,
    LIVE_RECORDING_AI_GLASS,
    CALL_RECORDING_EARPHONE_PRO,
    CALL_RECORDING_AI_NOTE,
    FACE_TO_FACE_TRANSLATION_EARPHONE_PRO,
    FACE_TO_FACE_TRANSLATION_PHONE_MIC,
    FACE_TO_FACE_TRANSLATION_PHONE_BLUETOOTH,
    FACE_TO_FACE_TRANSLATION_AI_NOTE,
    TALK_VIA_PHONE_AND_BLUETOOTH,
    TALK_VIA_PHONE_AND_EARPHONE_PRO,
    CALL_TRANSLATION_EARPHONE_PRO,
}

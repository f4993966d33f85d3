// Stand-in for the earphone SDK's audio enums. The device protocol numbers behind AudioCodec and
// DeviceMode are the SDK's and nothing in this tree gives them; no earphone is reachable in this
// build (every command to one fails), so each carries its own position as its number, which only
// this app writes and compares.
package com.calverex.smart.earphone.enhance.bean

/** The audio format of a stream. */
enum class AudioCodec {
    PCM,
    PCM_L16_16KHZ_MONO,
    OPUS,
    OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
    OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
    MP3;

    /** The codec's number in an earphone's record command. */
    val value: Int
        get() = ordinal

    companion object {
        /** The codec with this number; a number no codec has throws NoSuchElementException. */
        @JvmStatic
        fun parse(value: Int): AudioCodec = values().first { it.value == value }
    }
}

/** The mode an earphone is switched to for a recording. */
enum class DeviceMode {
    LIVE_RECORDING,
    CALL_RECORDING,
    CALL_TRANSLATION,
    FACE_TO_FACE_PHONE_DEVICE;

    /** The mode's number in an earphone's record command. */
    fun getModeValue(): Int = ordinal
}

/** Which voice-activity detector a VAD task runs. */
enum class VadType {
    VAD_TYPE_EMPTY,
    VAD_TYPE_WEBRTC,
    VAD_TYPE_SILERO,
    VAD_TYPE_CPP_WEBRTC,
    VAD_TYPE_CPP_SILERO,
}

/**
 * The recording mode, stored as recordType. 0 to 3 are the legacy types that
 * RecordServiceImpl.convert maps (call recording, live recording, face-to-face with a Pro earphone,
 * face-to-face translation); the tree gives no number for the others, so they take the next free
 * ones, which only this app compares.
 */
enum class RecordMode(val value: Int) {
    CALL_RECORDING(0),
    LIVE_RECORDING(1),
    FACE_TO_FACE_TRANSLATION_EARPHONE_PRO(2),
    FACE_TO_FACE_TRANSLATION(3),
    TALK_VIA_PHONE_AND_DEVICE(4),
    CALL_TRANSLATION(5),
    FILE_IMPORT(6),
    TEXT_TRANSLATION(7);

    companion object {
        /** The mode with this number; a number no mode has throws NoSuchElementException. */
        @JvmStatic
        fun parse(value: Int): RecordMode = values().first { it.value == value }
    }
}

/**
 * Where a recording's audio came from, stored as a record's source. The tree gives no numbers, so
 * each source has its own, which only this app stores and compares.
 */
enum class AudioSource(val value: Int) {
    MIC(0),
    SYSTEM_PHONE_MIC_16K_MONO(1),
    SYSTEM_BLUETOOTH_16K_MONO(2),
    EARPHONE_PRO_16K_MONO(3),
    EARPHONE_PRO_16K_STEREO(4),
    EARPHONE_PRO_DOUBLE_16K_MONO(5),
    NOTE_16K_MONO(6),
    NOTE_16K_STEREO(7),
    GLASS_16K_MONO(8),
    IMPORT_MP3(9),
    IMPORT_M4A(10),
    IMPORT_WAV(11),
    MERGE_RECORD_ONLY(12),
    MERGE_IMPORT_ONLY(13);
}

/**
 * The kind of audio device, read from a product's product_type. The SDK's product_type strings are
 * not in the tree, so parse knows only the constants' own names.
 */
enum class AudioDeviceCategory {
    CATEGORY_BASIC_EARPHONE,
    CATEGORY_PRO_EARPHONE,
    CATEGORY_OS_BUDS,
    CATEGORY_CARD;

    companion object {
        @JvmStatic
        fun parse(value: String?): AudioDeviceCategory? = values().firstOrNull { it.name == value }
    }
}

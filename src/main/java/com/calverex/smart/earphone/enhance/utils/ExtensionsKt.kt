/*
 * Top-level helpers for the recording features: they build default recording names from a record
 * type, read streams fully, fill transfer-status objects, look up app services through
 * MicroContext, pick an audio source from device category and codec, create Opus packers and log
 * call stacks. The only shared state is the lazily cached file handler behind getFileHandle.
 */
@file:JvmName("ExtensionsKt")

package com.calverex.smart.earphone.enhance.utils

import com.calverex.sdk.os.ThingOSUser
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.R
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParams
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.api.AbsWearCommonService
import com.calverex.smart.earphone.enhance.common.api.ISpeechEvent
import com.calverex.smart.earphone.enhance.common.api.IWearFile
import com.calverex.smart.oggpacker.ThingOggPackerManager
import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface
import java.io.File
import java.io.InputStream

/**
 * Resolved on first access and then cached, so every later getFileHandle call returns the same
 * handler instance.
 */
@get:JvmName("fileHandleValue")
internal val fileHandle by lazy {
    MicroContext.findServiceByInterface<AbsWearCommonService>(AbsWearCommonService::class.java.name).fileHandler()
}

/**
 * Maps the raw type: 0 gives the phone-recording label, 1 the live label, and 2 or 3 the
 * translation label, all without a time; a null params object or any other type falls back to a
 * name built from the current time.
 */
fun getDefaultRecordingName(recordParams: RecordParams?): String {
    return when(recordParams?.type) {
        0-> MicroContext.getApplication().getString(R.string.earphone_phone_recording)
        1-> MicroContext.getApplication().getString(R.string.earphone_live_recording)
        2,3-> MicroContext.getApplication().getString(R.string.earphone_face_to_face_translation)
        else-> EarphoneUtils.getRecordFileName(System.currentTimeMillis())
    }
}

/**
 * Unlike the overload above, this appends the formatted time after a space; for example,
 * CALL_RECORDING gives the phone-recording label, a space, then the short time, and an unknown
 * type gives the time alone.
 */
fun getDefaultRecordingName(type: Int, time: Long): String {
    return when(type) {
        RecordMode.CALL_RECORDING.value-> MicroContext.getApplication().getString(R.string.earphone_phone_recording)+" "+EarphoneUtils.formatShortTime(time)
        RecordMode.LIVE_RECORDING.value-> MicroContext.getApplication().getString(R.string.earphone_live_recording) + " " + EarphoneUtils.formatShortTime(time)
        RecordMode.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO.value,
        RecordMode.FACE_TO_FACE_TRANSLATION.value,
        RecordMode.TALK_VIA_PHONE_AND_DEVICE.value,
        RecordMode.CALL_TRANSLATION.value->
            MicroContext.getApplication().getString(R.string.earphone_face_to_face_translation)+" "+EarphoneUtils.formatShortTime(time)
        else-> EarphoneUtils.formatShortTime(time)
    }
}

/**
 * Loops because one read may return fewer bytes than asked; for example, with length 100, reads of
 * 60 then 40 give 100, while 60 then end of stream give 60, so a short result means the stream
 * ended.
 */
fun InputStream.readFully(buffer: ByteArray, offset: Int, length: Int): Int {
    var total = 0
    while (total < length) {
        val bytesRead = this.read(buffer, offset + total, length - total)
        if (bytesRead == -1) break  // EOF
        total += bytesRead
    }
    return total
}

/**
 * Every field except the ids has a zero or empty default, so callers pass only what they know.
 */
fun createRealTimeStatus(
    recordId: String, devId: String, status: Int = 0, phase: Int = 0,
    beginOffset: Long = 0, endOffset: Long = 0, errorMessage: String = "", errorCode: Int = 0
): RealTimeTransferStatus {
    return RealTimeTransferStatus().also {
        it.recordId = recordId
        it.deviceId = devId
        it.status = status
        it.phase = phase
        it.beginOffset = beginOffset
        it.endOffset = endOffset
        it.errorMessage = errorMessage
        it.errorCode = errorCode
    }
}

/**
 * Each of the six characters is drawn independently from the 62 letters and digits, so results are
 * not guaranteed unique.
 */
fun randomAlphaNumeric(): String {
    val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    return (1..6).map { chars.random() }.joinToString("")
}

fun fileOutputDir() : File {
    return File(MicroContext.getApplication().getExternalFilesDir("LocalAudioFiles"), "")
}

/**
 * Only the pro-earphone and card categories paired with the two listed Opus codecs map to a
 * source; every other combination returns null.
 */
fun getAudioSource(deviceCategory : AudioDeviceCategory, audioCodec : AudioCodec) : AudioSource? {
    return when (deviceCategory) {
        AudioDeviceCategory.CATEGORY_PRO_EARPHONE ->{
            when(audioCodec) {
                AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY -> AudioSource.EARPHONE_PRO_16K_MONO
                AudioCodec.OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY -> AudioSource.EARPHONE_PRO_16K_STEREO
                else->null
            }
        }
        AudioDeviceCategory.CATEGORY_CARD ->{
            when(audioCodec) {
                AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY -> AudioSource.NOTE_16K_MONO
                AudioCodec.OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY -> AudioSource.NOTE_16K_STEREO
                else->null
            }
        }
        else ->{null}
    }
}

fun getCurrentGid(): Long {
    val relationService = MicroContext.findServiceByInterface<AbsRelationService>(AbsRelationService::class.java.name)
    // Returns 0 when the relation service is not registered or has no current gid.
    return relationService?.currentGid ?: 0L
}

/** The current home's gid, 0 when there is none (getCurrentGid). */
val currentGid: Long
    /**
     * The JVM name differs so this getter does not clash with the getCurrentGid function's JVM
     * signature.
     */
    @JvmName("currentGidValue") get() = getCurrentGid()

fun getFileHandle(): IWearFile? = fileHandle

fun getEventService(): ISpeechEvent? {
    val speechEventService =
        MicroContext.findServiceByInterface<AbsEarphoneEventService>(AbsEarphoneEventService::class.java.name)
    // Null when no event service is registered.
    return speechEventService?.speechEventManager
}

fun isChina(): Boolean {
    val user = ThingOSUser.getUserInstance().user
    val regionCode  = user?.domain?.regionCode
    // True only when the logged-in user's region code equals this literal; with no user or domain
    // it is false.
    return regionCode == "AY"
}

fun newOpusPacker(sampleRate : Int, channels : Int, frameSize : Int): ThingOpusPackerInterface? {
    val opusPacker = ThingOggPackerManager.createOpusPacker()
    // A missing packer is treated as failure code -1, so only a packer whose initialize returned 0
    // is handed out; otherwise callers get null.
    val r = opusPacker?.initialize(sampleRate,channels,frameSize) ?: -1
    return if (r==0) opusPacker
    else null
}

// 打印调用堆栈，添加层级缩进和连接线
fun logStack(tag: String = "StackTracer") {
    // 获取当前方法的调用堆栈
    val stackTrace = Throwable().stackTrace

    // 跳过前两层调用
    val relevantStack = stackTrace.drop(2)

    // 构建简洁的堆栈信息
    val stringBuilder = StringBuilder()
    stringBuilder.append("======== $tag: Call Stack ========\r\n")

    relevantStack.forEachIndexed { index, element ->
        // 创建层级连接线和缩进
        val indent = " ".repeat((index * 1.2).toInt()) // 根据层级增加缩进
        val className = element.className
        val methodName = element.methodName
        val lineNumber = element.lineNumber

        // 使用简洁的格式显示堆栈信息，添加连接线
        stringBuilder.append("$indent↳ $className.$methodName (Line: $lineNumber)\r\n")
    }

    stringBuilder.append("=================================\r\n")
    // The whole trace is sent as one debug entry so its lines stay together.
    L.d(tag,stringBuilder.toString())
}

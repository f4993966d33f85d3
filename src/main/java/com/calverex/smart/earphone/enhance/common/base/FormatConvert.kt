/*
 * Turns audio chunks in one input format into the bytes for a target file type, using Opus, Ogg
 * and MP3 codecs. init must run first, because it creates the Ogg packer, the Opus encoder and
 * decoder handles and the MP3 transformer that the helpers use; onDestroy later frees the packer
 * and the Opus handles. convert picks a branch by input format, and each format helper then picks
 * by file type. Chains such as opusToOgg decode to PCM and re-encode through pcmToOgg. Before init
 * the handles are zero and the packer is null, so Ogg output comes back empty.
 */
package com.calverex.smart.earphone.enhance.common.base

import com.calverex.smart.ai.audio.impl.transform.PcmToMp3AudioTransformer
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.oggpacker.ThingOggPackerManager
import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface
import com.calverex.smart.opus.utils.OpusUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FormatConvert {

    private val TAG = "AIBUDS_AUDIO_FormatConvert"
    var oggPacker : ThingOpusPackerInterface? = null
    /**
     * A value of 0 means no native Opus handle has been created yet, or it has already been freed.
     */
    var encoderHandler: Long = 0
    var decoderHandler: Long = 0
    var pcmToMp3AudioTransformer: PcmToMp3AudioTransformer? = null
    val PCM_FRAME_SIZE = 320
    fun init(property: FileProperty){
        ThingOggPackerManager.init()
        oggPacker = ThingOggPackerManager.createOpusPacker()
        // The packer gets the same sample rate and channel count that the Opus codecs below
        // receive.
        oggPacker?.initialize(property.sampleRate, property.channels, 20)
        decoderHandler = OpusUtils.getInstant().createDecoderRate(property.sampleRate, property.channels, property.bitrate)
        encoderHandler = OpusUtils.getInstant().createEncoder(property.sampleRate, property.channels, property.bitrate)
        pcmToMp3AudioTransformer = PcmToMp3AudioTransformer(
            property.sampleRate,
            property.channels,
            property.bitrate
        )
    }
    fun oggHeadData(): ByteArray{
        // Returns the packer's start page, or an empty array when init has not run or onDestroy
        // has cleared the packer.
        return oggPacker?.startPage ?: byteArrayOf()
    }

    fun oggEndData() : ByteArray{
        return oggPacker?.endPage ?: byteArrayOf()
    }

    fun onDestroy(){
        oggPacker?.destroy()
        oggPacker = null
        // Each handle is reset to 0 after release, so a second onDestroy call skips it.
        if (decoderHandler != 0L){
            OpusUtils.getInstant().destroyDecoder(decoderHandler)
            decoderHandler = 0L
        }
        if (encoderHandler != 0L){
            OpusUtils.getInstant().destroyEncoder(encoderHandler)
            encoderHandler = 0L
        }
    }

    /**
     * Return the converted data
     */
    fun convert(
        fileType: FileType,
        format: InputFormat,
        property: FileProperty,
        data: ByteArray
    ): ByteArray {
        // Example: OPUS input for an OGG file goes to opusConvert and then to opusToOgg, which
        // decodes the frame and re-encodes it; any format not listed returns the data unchanged.
        return when (format) {
            InputFormat.PCM -> pcmConvert(fileType, data, property)
            InputFormat.OPUS -> opusConvert(fileType, data, property)
            InputFormat.OGG -> oggConvert(fileType, data, property)
            InputFormat.MP3 -> mp3Convert(fileType, data, property)
            else -> data
        }
    }

    private fun pcmConvert(
        fileType: FileType, data: ByteArray,
        property: FileProperty
    ): ByteArray {
        return when (fileType) {
            FileType.WAV, FileType.PCM -> data
            FileType.OGG -> pcmToOgg(data, property)
            FileType.OPUS -> pcmToOpus(data, property)
            FileType.MP3 -> pcmToMp3(data, property)
        }
    }

    private fun opusConvert(
        fileType: FileType, data: ByteArray,
        property: FileProperty
    ): ByteArray {
        return when (fileType) {
            FileType.WAV, FileType.PCM -> opusToPcm(data, property)
            FileType.OGG -> opusToOgg(data, property)
            FileType.OPUS -> data
            FileType.MP3 -> opusToMp3(data, property)
        }
    }

    private fun oggConvert(
        fileType: FileType, data: ByteArray,
        property: FileProperty
    ): ByteArray {
        return when (fileType) {
            // Ogg input gives an empty array for WAV, PCM and MP3 targets and passes through
            // unchanged for OGG and OPUS.
            FileType.WAV, FileType.PCM -> byteArrayOf()
            FileType.OGG, FileType.OPUS -> data
            FileType.MP3 -> byteArrayOf()
        }
    }

    private fun mp3Convert(
        fileType: FileType, data: ByteArray,
        property: FileProperty
    ): ByteArray {
        return when (fileType) {
            FileType.WAV, FileType.PCM -> mp3ToPcm(data, property)
            FileType.OGG -> mp3ToOgg(data, property)
            FileType.OPUS -> mp3ToOpus(data, property)
            FileType.MP3 -> data
        }
    }

    fun pcmToOpus(pcmData: ByteArray, property: FileProperty): ByteArray {
        // PCM with an odd byte count cannot be split into 16-bit samples, so it yields an empty
        // array. Example: 640 bytes give 320 samples and a 320-byte output buffer; the length the
        // encoder returns trims that buffer, and a negative length means the encode failed.
        val shortArray = byteArrayToShortArray(pcmData) ?: return byteArrayOf()
        val encodeData = ByteArray(pcmData.size / 2)
        val length = OpusUtils.getInstant().encode(encoderHandler, shortArray, 0, encodeData)
        if (length < 0) {
            return byteArrayOf()
        }
        return encodeData.copyOf(length)
    }

    fun pcmToOgg(data: ByteArray, property: FileProperty): ByteArray {
        val opusData = pcmToOpus(data, property)
        // The packer wraps the encoded frame into Ogg bytes; the result is an empty array when the
        // packer is null.
        return oggPacker?.packageFrame(opusData, opusData.size) ?: byteArrayOf()
    }

    fun pcmToMp3(data: ByteArray, property: FileProperty): ByteArray {
        // Without a transformer, meaning init has not run, the PCM bytes are returned as they are.
        return pcmToMp3AudioTransformer?.input(data) ?: data
    }

    private fun byteArrayToShortArray(byteArray: ByteArray): ShortArray? {
        if (byteArray.size % 2 != 0) {
            return null
        }
        val shortArray = ShortArray(byteArray.size / 2)
        // Samples are read little-endian, so the bytes 0x01, 0x02 give the short 0x0201, which is
        // 513.
        ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
        return shortArray
    }

    fun opusToPcm(opusData: ByteArray, property: FileProperty): ByteArray {
        // Decodes one frame, with PCM_FRAME_SIZE passed as the frame size; a null result from the
        // decoder becomes an empty array.
        val pcmBytes = OpusUtils.getInstant().decodeFrame(decoderHandler, opusData, property.channels, PCM_FRAME_SIZE)
        return pcmBytes ?: byteArrayOf()
    }

    fun opusToOgg(data: ByteArray, property: FileProperty): ByteArray {
        return pcmToOgg(opusToPcm(data,property),property)
    }

    fun oggToMp3(data: ByteArray, property: FileProperty): ByteArray {
        return data
    }

    fun opusToMp3(data: ByteArray, property: FileProperty): ByteArray {
        return data
    }

    private fun mp3ToPcm(data: ByteArray, property: FileProperty): ByteArray {
        TODO("Not yet implemented")
    }

    private fun mp3ToOgg(data: ByteArray, property: FileProperty): ByteArray {
        TODO("Not yet implemented")
    }
    private fun mp3ToOpus(data: ByteArray, property: FileProperty): ByteArray {
        TODO("Not yet implemented")
    }

}

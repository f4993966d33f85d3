/*
 * Converts audio between forms: 16-bit little-endian PCM to a mean amplitude string, PCM to Opus
 * and back through OpusUtils handles, Opus to Ogg and back through packer interfaces, and WAV
 * files to Ogg or raw PCM. The caller supplies the handles and packers. The file converters skip a
 * 44-byte header and stream fixed-size chunks, zero-padding the last one.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.bouncycastle.util.io.Streams
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.oggpacker.api.ThingOpusPackerInterface
import com.calverex.smart.oggpacker.api.ThingOpusUnPackerInterface
import com.calverex.smart.oggpacker.entity.AudioParameter
import com.calverex.smart.opus.utils.OpusUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.File

fun pcmToAmplitude(pcmData: ByteArray?,channels:Int): String? {
    // Returns null unless there is at least one full frame of one 16-bit sample per channel.
    // Trailing bytes that don't fill a frame are ignored, so 5 bytes with 2 channels reads only
    // bytes 0 to 3.
    if (pcmData == null || channels <= 0 || pcmData.size < channels * 2) return null
    val samplesPerChannel = pcmData.size / 2 / channels
    var amplitude = 0.0f
    var count = 0
    for (sample in 0 until samplesPerChannel) {
        for (ch in 0 until channels) {
            val index = (sample * channels + ch) * 2
            val low = pcmData[index].toInt() and 0xFF
            // The low byte is masked to unsigned while the high byte keeps its sign, so the shift
            // yields a signed value: bytes 0x00,0x80 give -32768.
            val high = pcmData[index + 1].toInt()
            var sampleValue = low or (high shl 8)
            if (sampleValue > Short.MAX_VALUE) {
                sampleValue -= 0x10000
            }
            val normalized: Float = kotlin.math.abs(sampleValue) / 32768.0f
            amplitude += normalized
            count++
        }
    }
    // This is the mean of |sample|/32768 across every sample of every channel, and the guard keeps
    // count positive. Samples -32768 and 32767 give about 0.99998, formatted as 1.00.
    val avg: Float = amplitude / count
    return String.format("%.2f", avg)
}

fun pcmToOpus(pcmData: ByteArray,encoderHandler: Long):ByteArray {
    // Only the encoded bytes of the pooled buffer (1 * 2 * 20 = 40 bytes) are returned. The
    // encoded length is also logged.
    val opusOut = ByteArrayPool.getInstance().obtainBuffer(1 * 2 * 20)
    val opusLength = OpusUtils.instant.encode(encoderHandler, pcmData.byteArrayToShortArray(),0,opusOut)
    L.d("AIBUDS_COMMON_ByteExtension","pcmToOpus--->$opusLength")
    return opusOut.copyOf(maxOf(opusLength, 0))
}

/**
 * frameSize scales the pooled output buffer to frameSize * 40 bytes. A negative encode result
 * yields an empty array.
 */
fun pcmToOpus(pcmData: ByteArray,encoderHandler: Long,frameSize:Int = 1):ByteArray {
    val opusOut = ByteArrayPool.getInstance().obtainBuffer(frameSize * 2 * 20)
    val opusLength = OpusUtils.instant.encode(encoderHandler, pcmData.byteArrayToShortArray(),0,opusOut)
    L.d("AIBUDS_COMMON_ByteExtension","pcmToOpus--->$opusLength")
    return opusOut.copyOf(maxOf(opusLength, 0))
}

fun opusToOgg(packerInterface: ThingOpusPackerInterface,opusData: ByteArray):ByteArray {
    return packerInterface.packageFrame(opusData, opusData.size)
}

fun oggToOpus(unPackerInterface: ThingOpusUnPackerInterface,oggData: ByteArray):ByteArray {
    val audioParameter = unPackerInterface.unPackerData(oggData, oggData.size) as AudioParameter
    L.d("AIBUDS_COMMON_ByteExtension","oggToOpus statusCode:${audioParameter.statusCode} ")
    // A non-zero status gives an empty array. Status 0 requires packetData to be non-null.
    return if(audioParameter.statusCode == 0) {
        audioParameter.packetData!!
    }else {
        byteArrayOf()
    }
}

fun opusToPcm(opusData: ByteArray, decoderHandler: Long):ByteArray {
    val pcm = OpusUtils.instant.decodeFrame(decoderHandler,opusData,1, 320)
    // A null decode result becomes an empty array.
    return pcm?: byteArrayOf()
}

fun convertWavToOggStreamed(
    wavFile: File,
    oggOutFile: File,
    encoderHandler: Long,
    packerInterface: ThingOpusPackerInterface?,
    frameSize: Int = 640,
    sampleRate:Int = 16000,
    channels:Int = 2
) {
    // With no packer, this logs and returns without opening either file.
    if(packerInterface == null){
        L.e("AIBUDS_COMMON_ByteExtension","convertWavToOggStreamed--->packerInterface is null")
        return }
    val buffer = ByteArray(1280)

    BufferedInputStream(wavFile.inputStream(), 8 * 1024).use { fis ->
        FileOutputStream(oggOutFile).use { fos ->
            fis.skip(44) // 跳过 WAV 头部

            while (true) {
                // readFully fills the buffer unless the stream ends. A 3000-byte WAV body gives
                // chunks of 1280, 1280 and 440 bytes, and the last is padded to 1280.
                val bytesRead = Streams.readFully(fis, buffer, 0, buffer.size)
                if (bytesRead <= 0) break

                // The buffer is reused, so without this the tail of the previous chunk would be
                // encoded again.
                if (bytesRead < buffer.size) {
                    buffer.fill(0, bytesRead, buffer.size)
                }

                val opusBytes: ByteArray = pcmToOpus(buffer,encoderHandler)

                L.d("AIBUDS_COMMON_ByteExtension","buffer.size:${buffer.size}   opusBytes-->${opusBytes.size}  ${opusBytes.contentToString()}")
                val oggBytes = opusToOgg(packerInterface, opusBytes)
                L.d("AIBUDS_COMMON_ByteExtension","oggBytes-->${oggBytes.size}  ${oggBytes.contentToString()}")
                // Each Ogg chunk is appended through the file handle, not through fos, which only
                // truncates the output file when opened. A null handle drops the chunk.
                getFileHandle()?.writeFile(FileType.OGG,oggOutFile,oggBytes,InputFormat.OGG, FileProperty(
                    16000, 2,16000, 0))
            }

            fos.flush()
        }
    }
}

fun extractPcmFromStereoWavToFile(wavFile: File, pcmOutFile: File, frameSize: Int = 960) {

    // A 16-bit stereo frame takes four bytes, so the default buffer is 3840 bytes. Every write is
    // a full buffer, so a 10000-byte body yields 11520 bytes.
    val buffer = ByteArray(frameSize * 4)

    BufferedInputStream(wavFile.inputStream(), 8 * 1024).use { fis ->
        fis.skip(44)

        BufferedOutputStream(FileOutputStream(pcmOutFile), 8 * 1024).use { fos ->
            while (true) {
                val bytesRead = Streams.readFully(fis, buffer, 0, buffer.size)
                if (bytesRead <= 0) break

                // 补零（最后一个不完整帧）
                if (bytesRead < buffer.size) {
                    buffer.fill(0, bytesRead, buffer.size)
                }

                fos.write(buffer, 0, buffer.size)
            }
            fos.flush()
        }
    }
}

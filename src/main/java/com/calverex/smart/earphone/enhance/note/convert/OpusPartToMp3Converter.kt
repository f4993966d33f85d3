/*
 * Decodes raw Opus frames into PCM and writes them as an MP3 plus an amplitude file, for either
 * one byte range of a source file or the whole file. convertPart and convertWholeFile derive the
 * frame size from the channel count, open a matching OpusChunkReader and run the shared convert
 * loop. That loop reads chunks, cuts them into fixed-size frames, decodes each one, records
 * amplitude from the decoded PCM and appends stereo PCM to the MP3 writer. Partial frames are
 * carried over between reads, and convert's finally block releases every decoder, writer and
 * pooled buffer.
 */
package com.calverex.smart.earphone.enhance.note.convert

import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeSaver
import com.calverex.smart.ai.audio.impl.transform.LargeMonoPcmToStereoAudioTransformer
import com.calverex.smart.ai.audio.impl.transform.LargeOpusToPcmAudioTransformer
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.api.FileProperty
import com.calverex.smart.earphone.enhance.common.mp3.LargeMp3BodyWriter
import java.io.File
import java.io.FileNotFoundException

internal class OpusPartToMp3Converter(
    private val amplitudeFilePath: String,
) {
    /**
     * Returns true once the reader reports end of data and false if any exception occurs in the
     * loop. In both cases the finally block stops the MP3 writer and closes the amplitude saver.
     */
    @Throws(FileNotFoundException::class)
    private fun convert(
        channelMode: Int,
        outputFile: File,
        amplitudeFilePaths: String,
        frameSize: Int,
        chunkBufferSize: Int,
        readOpusChunk: OpusChunkReader,
    ): Boolean {
        val opusToPcmAudioTransformer = createOpusTransformer(channelMode)
        val monoToStereoTransformer = LargeMonoPcmToStereoAudioTransformer()
        val amplitudeSaver = AmplitudeSaver(
            amplitudeFilePath = amplitudeFilePaths
        )
        val mp3Writer = LargeMp3BodyWriter(
            file = outputFile, property = createMp3Property()
        )
        // chunkOffset counts the leftover bytes of an incomplete frame kept at the start of
        // opusChunkBuffer, and the next read appends after them.
        var chunkOffset = 0
        val opusChunkBuffer = ByteArray(chunkBufferSize)
        val opusFrameBuffer =
            ByteArrayPool.getInstance().obtainBuffer(frameSize)
        val stereoOpusBuffer =
            ByteArrayPool.getInstance().obtainBuffer(1280)
        try {
            // If the pool returned no frame buffer, this throws. The catch below turns that into a
            // false result.
            opusFrameBuffer!!
            while (true) {
                val readBytes = readOpusChunk.read(
                    opusChunkBuffer,
                    chunkOffset,
                    opusChunkBuffer.size - chunkOffset,
                )
                // A non-positive read ends the stream. Any bytes still counted in chunkOffset are
                // fewer than one frame and are dropped with a warning.
                if (readBytes <= 0) {
                    if (chunkOffset > 0) {
                        L.w(
                            TAG, "discard incomplete opus frame bytes: $chunkOffset"
                        )
                    }
                    break
                }
                val usableEnd = chunkOffset + readBytes
                // Rounds down to whole frames. For example, with frameSize 80, 30 leftover bytes
                // and 220 new bytes, usableEnd is 250 and processableEnd is 240, so three frames
                // are decoded and 10 bytes remain.
                val processableEnd = usableEnd / frameSize * frameSize
                var frameOffsetInChunk = 0
                while (frameOffsetInChunk < processableEnd) {
                    System.arraycopy(
                        opusChunkBuffer, frameOffsetInChunk, opusFrameBuffer, 0, frameSize
                    )
                    val pcmData = opusToPcmAudioTransformer.input(opusFrameBuffer)
                    val stereoPcmData =
                        toStereoPcm(
                            channelMode,
                            monoToStereoTransformer,
                            pcmData,
                            stereoOpusBuffer!!,
                        )

                    // Amplitude is taken from the decoded PCM in its original channel layout,
                    // while the MP3 writer gets the output of toStereoPcm.
                    amplitudeSaver.putAudioData(
                        pcmData, channelMode
                    )
                    mp3Writer.append(stereoPcmData)
                    frameOffsetInChunk += frameSize
                }
                // Moves the unprocessed tail to the front of the buffer so the next read continues
                // the partial frame. The next read length shrinks by the same amount.
                chunkOffset = usableEnd - processableEnd
                if (chunkOffset > 0) {
                    System.arraycopy(
                        opusChunkBuffer, processableEnd, opusChunkBuffer, 0, chunkOffset
                    )
                }
            }
            return true
        } catch (e: Exception) {
            L.e(
                TAG, "convert opus to mp3 failed: ${e.message}", e
            )
            e.printStackTrace()
            return false
        } finally {
            amplitudeSaver.close()
            mp3Writer.stop()
            opusToPcmAudioTransformer.onDestroy()
            monoToStereoTransformer.onDestroy()
            ByteArrayPool.getInstance().returnBuf(opusFrameBuffer)
            ByteArrayPool.getInstance().returnBuf(stereoOpusBuffer)
        }
    }

    /**
     * Part and whole-file conversions both write with this one fixed property, which does not
     * depend on channelMode.
     */
    private fun createMp3Property(): FileProperty {
        return FileProperty(
            16000, 2, 64000, bitDepth = 16
        )
    }

    /**
     * Only the channel mode varies here; the other decoder arguments are the same for every
     * conversion.
     */
    private fun createOpusTransformer(channelMode: Int): LargeOpusToPcmAudioTransformer {
        return LargeOpusToPcmAudioTransformer(
            16000,
            channelMode,
            16000,
            1,
        )
    }

    private inline fun processOpusFrames(
        frameSize: Int,
        opusChunkBuffer: ByteArray,
        opusFrameBuffer: ByteArray,
        readNextChunk: (ByteArray, Int, Int) -> Int,
        onOpusFrame: (ByteArray) -> Unit,
    ) {
        var opusChunkOffset = 0
        var nextOpusChunkOffset: Int
        var usableBytes: Int
        var frameOffset: Int
        while (true) {
            nextOpusChunkOffset = readNextChunk(
                opusChunkBuffer,
                opusChunkOffset,
                opusChunkBuffer.size - opusChunkOffset,
            )
            if (nextOpusChunkOffset <= 0) {
                break
            }
            usableBytes = opusChunkOffset + nextOpusChunkOffset
            val processableBytes = usableBytes / frameSize * frameSize
            frameOffset = 0
            while (frameOffset < processableBytes) {
                System.arraycopy(
                    opusChunkBuffer, frameOffset, opusFrameBuffer, 0, frameSize
                )
                onOpusFrame(opusFrameBuffer)
                frameOffset += frameSize
            }
            opusChunkOffset = usableBytes - processableBytes
            if (opusChunkOffset > 0) {
                System.arraycopy(
                    opusChunkBuffer,
                    processableBytes,
                    opusChunkBuffer,
                    0,
                    opusChunkOffset,
                )
            }
        }
        if (opusChunkOffset > 0) {
            L.w(
                TAG, "discard incomplete opus frame bytes: $opusChunkOffset"
            )
        }
    }

    // Mono PCM is expanded to stereo; other channel layouts pass through unchanged.
    private fun toStereoPcm(
        channelMode: Int,
        monoToStereoTransformer: LargeMonoPcmToStereoAudioTransformer,
        pcmData: ByteArray,
        stereoPcmBuffer: ByteArray,
    ): ByteArray {
        if (channelMode == 1) {
            return monoToStereoTransformer.input(pcmData, stereoPcmBuffer)
        }
        return pcmData
    }

    /**
     * Converts one byte range of the Opus file into part_<index>.mp3 and part_<index>.amplitude
     * inside tempDir. It returns their absolute paths, or null when convert reports failure. use
     * closes the reader either way, and the created files stay in tempDir on failure.
     */
    fun convertPart(
        channels: Int,
        opusFile: File,
        partRange: FilePartRange,
        tempDir: File,
    ): PartConversionResult? {
        // createNewFile does not replace an existing file, so a repeated index keeps the earlier
        // file in place.
        val mp3File = File(tempDir, "part_${partRange.index}.mp3").apply { createNewFile() }
        val amplitudeFile =
            File(tempDir, "part_${partRange.index}.amplitude").apply { createNewFile() }
        // Frame and chunk sizes are computed the same way in convertWholeFile.
        val frameSize = FileConvertCodecConfig.frameSizeOf(channels)
        val chunkBufferSize = FileConvertCodecConfig.alignedChunkSize(frameSize)
        val converted = RandomAccessOpusChunkReader(
            opusFile, partRange
        ).use { reader ->
            convert(
                channelMode = channels,
                outputFile = mp3File,
                amplitudeFilePaths = amplitudeFile.absolutePath,
                frameSize = frameSize,
                chunkBufferSize = chunkBufferSize,
                readOpusChunk = reader,
            )
        }
        return if (converted) {
            PartConversionResult(
                mp3Path = mp3File.absolutePath,
                amplitudePath = amplitudeFile.absolutePath,
            )
        } else {
            null
        }
    }

    /**
     * Converts the entire Opus file into outputFile and writes amplitude data to the path given at
     * construction. Errors inside convert come back as false, but anything thrown before it runs,
     * such as while creating the reader, reaches the caller.
     */
    @Throws(FileNotFoundException::class)
    fun convertWholeFile(
        channels: Int,
        opusFile: File,
        outputFile: File,
    ): Boolean {
        val frameSize = FileConvertCodecConfig.frameSizeOf(channels)
        val chunkBufferSize = FileConvertCodecConfig.alignedChunkSize(frameSize)
        val converted = BufferedOpusChunkReader(
            opusFile, chunkBufferSize
        ).use { reader ->
            convert(
                channelMode = channels,
                outputFile = outputFile,
                amplitudeFilePaths = amplitudeFilePath,
                frameSize = frameSize,
                chunkBufferSize = chunkBufferSize,
                readOpusChunk = reader,
            )
        }
        return converted
    }

    companion object {
        private const val TAG =
            "AIBUDS_NOTE_OpusPartToMp3Converter"
    }
}

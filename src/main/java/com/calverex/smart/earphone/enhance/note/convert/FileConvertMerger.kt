/*
 * Concatenates converted part files into two final outputs. mergePartFiles sends the mp3 paths to
 * the output file and the amplitude paths to a separate file, each through mergeWithZeroCopy. That
 * method appends parts in list order, so the order of the list decides the byte order of the
 * result.
 */
package com.calverex.smart.earphone.enhance.note.convert

import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile

object FileConvertMerger {

    /**
     * Concatenates part files into one output file using the kernel to copy data.
     */
    private fun mergeWithZeroCopy(partPaths: List<String>, outputFile: File) {
        RandomAccessFile(outputFile, "rw").use { outRaf ->
            var offset = 0L
            val outCh = outRaf.channel
            partPaths.forEach { path ->
                FileInputStream(File(path)).use { stream ->
                    val inCh = stream.channel
                    val size = inCh.size()
                    var transferred = 0L
                    while (transferred < size) {
                        // transferFrom may copy fewer bytes than requested, so the loop repeats
                        // until the whole part sits at offset + transferred.
                        transferred += outCh.transferFrom(inCh, offset + transferred, size - transferred)
                    }
                    // The next part starts immediately after this one.
                    offset += size
                }
            }
        }
    }

    /**
     * Merge the mp3 and waveform files converted separately and output them.
     */
    internal fun mergePartFiles(
        partResults: List<PartConversionResult>,
        outputFile: File,
        amplitudeFilePath: String
    ) {
        // RandomAccessFile in "rw" mode does not truncate, so an older, longer file would
        // otherwise leave stale bytes after the merged data.
        outputFile.delete()
        mergeWithZeroCopy(
            partPaths = partResults.map { it.mp3Path },
            outputFile = outputFile
        )
        val targetFile = File(amplitudeFilePath.removePrefix("file://"))

        targetFile.parentFile?.mkdirs()
        if (targetFile.exists()) {
            targetFile.delete()
        }
        mergeWithZeroCopy(
            partPaths = partResults.map { it.amplitudePath },
            outputFile = targetFile
        )
    }
}

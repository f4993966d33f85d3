/*
 * Converts an opus recording to an mp3 file plus an amplitude file, either in one pass or in
 * parallel parts. convertMp3File asks FileConvertPlanner for a plan and logs it. A Sequential plan
 * goes to convertWholeFile. A Parallel plan goes to convertMp3FileParallel, which converts every
 * range concurrently into a temporary directory beside the output and then merges the results with
 * FileConvertMerger. The single converter instance is shared by all parts, so its convertPart runs
 * on several IO threads at once.
 */
package com.calverex.smart.earphone.enhance.note.convert

import android.os.Process
import com.calverex.smart.android.common.utils.L
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class FileConverter(private val amplitudeFilePath:String) {

    private val converter = OpusPartToMp3Converter(amplitudeFilePath)

    /**
     * Returns true on success. The default parallelParts of 1 makes the planner return Sequential
     * with ParallelDisabled; a larger count such as DEFAULT_PARALLEL_PARTS allows splitting.
     */
    suspend fun convertMp3File(
        devId:String,
        channels: Int,
        opusFile: File,
        outputFile: File,
        parallelParts: Int = 1
    ):Boolean{
        val plan = FileConvertPlanner.build(
            channels = channels,
            opusFile = opusFile,
            requestedParallelParts = parallelParts
        )
        L.i(
            TAG,
            "convertMp3File devId:$devId opusFile:${opusFile.name} channels:$channels " +
                "requestedParts:$parallelParts mode:${modeName(plan)} " +
                "actualParts:${actualParts(plan)} reason:${plan.reason}"
        )
        return when (plan) {
            is ConvertPlan.Sequential -> {
                converter.convertWholeFile(channels, opusFile, outputFile)
            }

            is ConvertPlan.Parallel -> {
                convertMp3FileParallel(
                    channels = channels,
                    opusFile = opusFile,
                    outputFile = outputFile,
                    plan = plan
                )
            }
        }
    }

    private fun actualParts(plan: ConvertPlan): Int {
        return when (plan) {
            is ConvertPlan.Sequential -> 1
            is ConvertPlan.Parallel -> plan.parts
        }
    }

    private fun modeName(plan: ConvertPlan): String {
        return when (plan) {
            is ConvertPlan.Sequential -> "sequential"
            is ConvertPlan.Parallel -> "parallel"
        }
    }
    /**
     * Execute one conversion task:
     * 1. read the original `.opus` file
     * 2. split into multiple part files by frame offset information
     * 3. each part is encoded to mp3
     * 4. merge all mp3 parts into one final output file
     * 5. delete the temporary directory
     */
    private suspend fun convertMp3FileParallel(
        channels: Int,
        opusFile: File,
        outputFile: File,
        plan: ConvertPlan.Parallel
    ):Boolean{

        val requestedParts = plan.parts
        // The millisecond timestamp in the name separates runs that target the same output file.
        val tempDir = createTempDir(outputFile)
        tempDir.mkdirs()
        var result = false
        try {
            // Convert every part concurrently
            val partResults = coroutineScope {
                // map keeps range order and awaitAll returns results in that order, so the merge
                // follows part index. coroutineScope waits for every child; if one throws, the
                // others are cancelled and the exception reaches the catch below.
                plan.partRanges.map { partRange ->
                    async(Dispatchers.IO) {
                        convertPart(channels, opusFile, partRange, tempDir)
                    }
                }.awaitAll()
            }
            // A null result marks a failed part. Any failure returns false without merging, and
            // the finally block still removes the temporary directory.
            val actualParts = partResults.count { it != null }
            if (actualParts != requestedParts) {
                L.e(TAG, "convertMp3FileParallel: ${actualParts}/$requestedParts parts succeeded")
                return false
            }
            FileConvertMerger.mergePartFiles(
                partResults.filterNotNull(),
                outputFile,
                amplitudeFilePath
            )
            result = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception){
            L.e(TAG, "convertMp3FileParallel failed: ${e.message}", e)
            e.printStackTrace()
        }finally {
            // This runs on every exit path, including the early return false.
            tempDir.deleteRecursively()
        }

        return result
    }

    private fun createTempDir(outputFile: File) = File(
        outputFile.parent,
        "tmp_${outputFile.nameWithoutExtension}_${System.currentTimeMillis()}"
    )


    /**
     * Runs one part conversion at urgent audio thread priority, then restores the default priority
     */
    internal fun convertPart(
        channels: Int,
        opusFile: File,
        partRange: FilePartRange,
        tempDir: File
    ): PartConversionResult? {
        try {
            // setThreadPriority changes the calling IO pool thread, so the finally block resets it
            // before the thread is reused for other work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            return converter.convertPart(
                channels = channels,
                opusFile = opusFile,
                partRange = partRange,
                tempDir = tempDir
            )
        } finally {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
        }
    }

    companion object {
        private const val TAG = "AIBUDS_NOTE_FileConverter"

        /**
         * The default number of parallel segments depends on the available core count:
         * half of the available processors, at least one
         */
        val DEFAULT_PARALLEL_PARTS: Int
            get() = maxOf(1, Runtime.getRuntime().availableProcessors() / 2)
    }
}

/*
 * Decides whether an opus file of fixed-size compressed frames is converted in one pass or split
 * into byte ranges. build derives a frame count from the file length and the frame size for the
 * channel count. It returns a Sequential plan whose reason names the first check that failed.
 * Otherwise it returns a Parallel plan whose ranges, from buildPartRanges, start on frame
 * boundaries.
 */
package com.calverex.smart.earphone.enhance.note.convert

import java.io.File

internal object FileConvertPlanner {

    // Minimum file size for a parallel plan.
    private const val MIN_TOTAL_BYTES_FOR_PARALLEL = 1 * 1024 * 1024L

    // Minimum size of a single part for a parallel plan.
    private const val MIN_PART_BYTES = 512 * 1024L

    /**
     * Decide the execution mode conservatively:
     * - try parallel first
     * - fall back to sequential for small files or unstable part sizing
     */
    fun build(
        channels: Int,
        opusFile: File,
        requestedParallelParts: Int
    ): ConvertPlan {
        // The plan assumes every compressed frame has this size, so byte offsets map directly to
        // frame positions.
        val compressedFrameBytes = FileConvertCodecConfig.frameSizeOf(channels)
        val totalBytes = opusFile.length()
        // Integer division drops a trailing partial frame; for example, 1,000,050 bytes with
        // 100-byte frames gives 10,000 frames.
        val frameCount = (totalBytes / compressedFrameBytes).toInt()

        if (requestedParallelParts <= 1) {
            return ConvertPlan.Sequential(
                frameSize = compressedFrameBytes,
                totalSize = totalBytes,
                totalFrames = frameCount,
                reason = ConvertPlanReason.ParallelDisabled
            )
        }

        if (frameCount <= 1) {
            return ConvertPlan.Sequential(
                frameSize = compressedFrameBytes,
                totalSize = totalBytes,
                totalFrames = frameCount,
                reason = ConvertPlanReason.TooFewFrames
            )
        }

        // The threshold is 1 MiB.
        if (totalBytes < MIN_TOTAL_BYTES_FOR_PARALLEL) {
            return ConvertPlan.Sequential(
                frameSize = compressedFrameBytes,
                totalSize = totalBytes,
                totalFrames = frameCount,
                reason = ConvertPlanReason.FileTooSmall
            )
        }

        // There can never be more parts than frames.
        val actualParts = minOf(requestedParallelParts, frameCount)
        if (actualParts <= 1) {
            return ConvertPlan.Sequential(
                frameSize = compressedFrameBytes,
                totalSize = totalBytes,
                totalFrames = frameCount,
                reason = ConvertPlanReason.SinglePartOnly
            )
        }

        // Example: 3,000,000 bytes of 100-byte frames gives 30,000 frames. With 4 parts, that is
        // 7,500 frames per part, or 750,000 bytes, which is at least 524,288, so the plan goes
        // parallel.
        val evenFramesPerPart = frameCount / actualParts
        val targetPartBytes = evenFramesPerPart.toLong() * compressedFrameBytes.toLong()

        if (targetPartBytes < MIN_PART_BYTES) {
            return ConvertPlan.Sequential(
                frameSize = compressedFrameBytes,
                totalSize = totalBytes,
                totalFrames = frameCount,
                reason = ConvertPlanReason.PartTooSmall
            )
        }

        return ConvertPlan.Parallel(
            frameSize = compressedFrameBytes,
            totalSize = totalBytes,
            totalFrames = frameCount,
            reason = ConvertPlanReason.ParallelEnabled,
            partRanges = buildPartRanges(
                partCount = actualParts,
                partByteSize = targetPartBytes,
                totalBytes = totalBytes
            )
        )
    }

    /**
     * Build byte ranges only at frame boundaries.
     */
    private fun buildPartRanges(
        partCount: Int,
        partByteSize: Long,
        totalBytes: Long
    ): List<FilePartRange> {
        val result = ArrayList<FilePartRange>(partCount)

        for (i in 0 until partCount) {
            // partByteSize is a whole number of frames, so every start is a frame boundary.
            val startByte = i * partByteSize
            // The last part takes the remainder. Example: 3,000,150 bytes gives 30,001 frames, and
            // 4 parts gives 750,000 bytes each. The last part starts at 2,250,000 and spans
            // 750,150 bytes, holding the extra frame and the 50 leftover bytes.
            val endByteExclusive = if (i == partCount - 1) {
                totalBytes
            } else {
                startByte + partByteSize
            }
            result.add(
                FilePartRange(
                    index = i,
                    startByte = startByte,
                    lengthBytes = endByteExclusive - startByte
                )
            )
        }

        return result
    }
}

/*
 * Describes how a file conversion will run. Every plan carries the frame size, total byte size,
 * frame count and the reason it was chosen, and a Parallel plan also holds the byte range of each
 * part.
 */
package com.calverex.smart.earphone.enhance.note.convert

internal sealed class ConvertPlan(
    open val frameSize: Int,
    open val totalSize: Long,
    open val totalFrames: Int,
    open val reason: ConvertPlanReason
) {
    data class Sequential(
        override val frameSize: Int,
        override val totalSize: Long,
        override val totalFrames: Int,
        override val reason: ConvertPlanReason
    ) : ConvertPlan(frameSize, totalSize, totalFrames, reason)

    data class Parallel(
        override val frameSize: Int,
        override val totalSize: Long,
        override val totalFrames: Int,
        override val reason: ConvertPlanReason,
        val partRanges: List<FilePartRange>
    ) : ConvertPlan(frameSize, totalSize, totalFrames, reason) {
        /**
         * Computed from partRanges on every call, so the count cannot drift from the ranges.
         */
        val parts: Int
            get() = partRanges.size
    }
}

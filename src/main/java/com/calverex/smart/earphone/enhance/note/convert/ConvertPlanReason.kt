/*
 * Reasons a conversion plan was chosen; toString returns the snake_case code, so logs and string
 * templates show that code instead of the constant name.
 */
package com.calverex.smart.earphone.enhance.note.convert

internal enum class ConvertPlanReason(private val code: String) {
    ParallelDisabled("parallel_disabled"),
    TooFewFrames("too_few_frames"),
    FileTooSmall("file_too_small"),
    SinglePartOnly("single_part_only"),
    PartTooSmall("part_too_small"),
    ParallelEnabled("parallel_enabled");

    override fun toString(): String = code
}

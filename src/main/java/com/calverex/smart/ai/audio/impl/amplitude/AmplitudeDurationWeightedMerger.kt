/*
 * Merges amplitude strings, each paired with a duration in milliseconds, into 100 comma-separated
 * values on one shared timeline, with negative durations counted as zero. Each segment is parsed
 * and, when shorter than 100 values, stretched through AmplitudeExpander. Each output point is
 * then mapped to a time, placed in its segment by prefix sums and linearly interpolated inside
 * that segment.
 */
package com.calverex.smart.ai.audio.impl.amplitude

import java.util.Locale

/**
 * 多段 `(amplitudeString, durationMs)` 按真实时长加权合并为 [MERGED_LENGTH] 个点，
 * 输出为逗号分隔字符串，每个值保留 2 位小数。
 *
 * 每段振幅在合并前经 [AmplitudeExpander.expandToLength] 补齐到至少 [MERGED_LENGTH] 个点；
 * 合并时按时长加权线性插值到 100 根柱子，保证整体形状跟随真实音频时间，且每根为 2 位小数。
 */
object AmplitudeDurationWeightedMerger {

    private const val MERGED_LENGTH = 100

    @JvmStatic
    fun mergeByDuration(amplitudeWithDurations: List<Pair<String, Long>>): String {
        if (amplitudeWithDurations.isEmpty()) {
            // Empty input, like a zero total duration below, yields 100 zeros rather than an empty
            // string.
            return List(MERGED_LENGTH) { "0.00" }.joinToString(",")
        }

        val totalMs = amplitudeWithDurations.sumOf { (_, durationMs) -> durationMs.coerceAtLeast(0L) }
        if (totalMs <= 0L) {
            return List(MERGED_LENGTH) { "0.00" }.joinToString(",")
        }

        // 每段先规范化（不足补齐到固定长度），再做合并
        val segments = amplitudeWithDurations.map { (str, _) -> normalizeSegmentForMerge(str) }
        val durationsMs = amplitudeWithDurations.map { (_, d) -> d.coerceAtLeast(0L) }
        // prefix[i] = 前 i 段时长之和，prefix[0]=0, prefix[n]=totalMs
        val prefix = LongArray(durationsMs.size + 1)
        for (i in durationsMs.indices) {
            prefix[i + 1] = prefix[i] + durationsMs[i]
        }

        val merged = ArrayList<Double>(MERGED_LENGTH)
        for (i in 0 until MERGED_LENGTH) {
            // Points span 0 to totalMs inclusive: with totalMs 990, point i sits at 10*i ms.
            val timeMs = if (MERGED_LENGTH == 1) 0.0 else i.toDouble() / (MERGED_LENGTH - 1) * totalMs
            // 找到 timeMs 落在第几段 [prefix[segIdx], prefix[segIdx+1])
            var segIdx = 0
            // Picks the first segment whose end exceeds timeMs, and zero-length segments are
            // passed over because their end equals the previous end. The last point equals
            // totalMs, so it falls through to the final segment.
            for (j in durationsMs.indices) {
                if (timeMs < prefix[j + 1]) {
                    segIdx = j
                    break
                }
                segIdx = j
            }
            segIdx = segIdx.coerceIn(0, segments.size - 1)
            val segStart = prefix[segIdx]
            val segDurationMs = if (segIdx in durationsMs.indices) durationsMs[segIdx] else 0L
            // A zero-length segment contributes only its first value.
            val positionInSeg = if (segDurationMs > 0) {
                ((timeMs - segStart) / segDurationMs).coerceIn(0.0, 1.0)
            } else {
                0.0
            }
            val segment = segments[segIdx]
            // Position maps onto the segment's own indices: 0.5 in a 101-value segment gives index
            // 50.0, while in a 100-value segment it gives 49.5, blending values 49 and 50 equally.
            val indexInSeg = (positionInSeg * (segment.size - 1).coerceAtLeast(0))
            // lo stays at most size-2 so hi is in range; position 1.0 gives lo = size-2 and
            // fraction 1, which is the last value.
            val lo = indexInSeg.toInt().coerceIn(0, (segment.size - 2).coerceAtLeast(0))
            val hi = (lo + 1).coerceAtMost(segment.size - 1)
            val fraction = indexInSeg - lo
            val value = segment[lo] + (segment[hi] - segment[lo]) * fraction
            merged.add(if (value.isNaN() || value.isInfinite()) 0.0 else value)
        }
        return merged.joinToString(",") { "%.2f".format(Locale.ROOT, it) }
    }

    /**
     * 将单段振幅字符串规范化为 Double 列表：
     * 不足 [MERGED_LENGTH] 个时插值补齐至 [MERGED_LENGTH]；不少于 [MERGED_LENGTH] 个时原样返回。
     */
    private fun normalizeSegmentForMerge(amplitudeString: String?): List<Double> {
        if (amplitudeString.isNullOrBlank()) {
            return List(MERGED_LENGTH) { 0.0 }
        }
        val amplitudes = parseToDoubleList(amplitudeString)
        return when {
            amplitudes.isEmpty() -> List(MERGED_LENGTH) { 0.0 }
            // Segments of 100 or more values keep all their points, and the interpolation in
            // mergeByDuration samples them down.
            amplitudes.size >= MERGED_LENGTH -> amplitudes
            // 不足 MERGED_LENGTH 个 → 插值补齐到 MERGED_LENGTH
            else -> parseToDoubleList(AmplitudeExpander.expandToLength(amplitudeString, MERGED_LENGTH), MERGED_LENGTH)
        }
    }

    private fun parseToDoubleList(amplitudeString: String?, defaultSize: Int = 0): List<Double> {
        if (amplitudeString.isNullOrBlank()) {
            return List(defaultSize) { 0.0 }
        }
        val parts = amplitudeString.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (parts.isEmpty()) {
            return List(defaultSize) { 0.0 }
        }
        // Unparseable entries become 0.0 instead of failing.
        val result = parts.map { it.toDoubleOrNull() ?: 0.0 }
        return when {
            defaultSize <= 0 -> result
            result.size >= defaultSize -> result.take(defaultSize)
            else -> result + List(defaultSize - result.size) { 0.0 }
        }
    }
}

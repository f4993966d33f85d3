/*
 * Resizes a comma-separated amplitude list to a target count. It interpolates when there are too
 * few values and picks evenly spaced values when there are too many, then formats each result to
 * two decimals with Locale.ROOT.
 */
package com.calverex.smart.ai.audio.impl.amplitude

import java.util.Locale

/**
 * 将振幅字符串按目标长度拉伸：
 * - 当前长度 < 目标：线性插值拉伸（tone-up）
 * - 当前长度 > 目标：等间隔降采样（down-sample）
 *
 * 注意：输出中每根“柱子”保留两位小数。
 */
object AmplitudeExpander {

    /**
     * 将逗号分隔的振幅字符串拉伸或缩小到目标长度。
     * 每个元素保留 2 位小数（Locale.ROOT）。
     *
     * @param amplitudeString 原始振幅字符串，如 "0.0,0.04,0.12,0.18"
     * @param targetLength 期望长度（如 100）
     * @return 拉伸后的振幅字符串（每个值仍为 0~1 的小数，格式化为 2 位小数）
     */
    @JvmStatic
    fun expandToLength(amplitudeString: String?, targetLength: Int): String? {
        // Null or empty input is returned as is when targetLength is positive, and a non-positive
        // target always yields null.
        if (amplitudeString.isNullOrEmpty() || targetLength <= 0) return if (targetLength > 0) amplitudeString else null
        val amplitudes = amplitudeString.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (amplitudes.isEmpty()) return null

        val doubles = amplitudes.map { it.toDoubleOrNull() ?: 0.0 }
        // A matching count returns the input unformatted, so its values are not rounded to two
        // decimals.
        if (doubles.size == targetLength) return amplitudeString

        return if (doubles.size < targetLength) {
            expandByInterpolation(doubles, targetLength)
        } else {
            downsampleToLength(doubles, targetLength)
        }.joinToString(",") { "%.2f".format(Locale.ROOT, it) }
    }

    /**
     * 按原始比例做线性插值拉伸到目标长度，首尾值保持不变。
     */
    private fun expandByInterpolation(values: List<Double>, targetLength: Int): List<Double> {
        val n = values.size
        if (n == 0) return emptyList()
        if (n == 1) return List(targetLength) { values[0] }

        return List(targetLength) { i ->
            val pos = if (targetLength == 1) 0.0 else i.toDouble() * (n - 1) / (targetLength - 1)
            val idx = pos.toInt().coerceIn(0, n - 2)
            val frac = pos - idx
            val a = values[idx]
            val b = values[idx + 1]
            val result = a + (b - a) * frac
            if (result.isNaN() || result.isInfinite()) 0.0 else result
        }
    }

    /**
     * 向下取样：将长数组压成目标长度（等间隔取样）。
     * 这里使用简单等分取样（不求均值）。
     */
    private fun downsampleToLength(values: List<Double>, targetLength: Int): List<Double> {
        val n = values.size
        if (n <= targetLength) return values

        // 选择等间隔索引的取样法，取每组的第一个值
        val step = n / targetLength
        val remainder = n % targetLength
        val result = ArrayList<Double>(targetLength)
        var idx = 0
        for (i in 0 until targetLength) {
            result.add(values[idx])
            idx += step + if (i < remainder) 1 else 0
        }
        return result
    }
}

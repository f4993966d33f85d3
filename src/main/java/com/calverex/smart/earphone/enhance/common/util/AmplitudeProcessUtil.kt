package com.calverex.smart.earphone.enhance.common.util

import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeExpander
import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeStringEnhancer

/**
 * 振幅处理工具类
 * 负责振幅数据的处理、扩充和转换
 */
object AmplitudeProcessUtil {

    /**
     * 对振幅数据进行降采样
     * 将振幅数组从长度 M 降采样到长度 N（M >= N）
     *
     * @param amplitudes 原始振幅字符串，逗号分隔的数字
     * @param amplitudeMaxCount 目标振幅数量（最大值）
     * @return 降采样后的振幅字符串，逗号分隔的数字；如果输入为空则返回 null，无需降采样时返回输入本身
     */
    private fun downsampledAmplitudes(amplitudes: String?, amplitudeMaxCount: Int): String? {
        // Null or empty input yields null, not the input, unlike processAmplitudeForDisplay which
        // returns it unchanged.
        if (amplitudes.isNullOrEmpty()){
            return null;
        }

        // 将逗号分隔的 String 拆分成数组
        val splitAmplitudes = amplitudes.split(",")
        val source = splitAmplitudes
        val m = source.size

        // Input that already fits is returned as is. Past this point amplitudeMaxCount must be
        // positive, because zero would divide by zero below.
        if (m <= amplitudeMaxCount) {
            // 不需要降采样
            return amplitudes
        }

        // 桶大小：平均每个桶包含的元素数量
        val bucketSize = m / amplitudeMaxCount
        // 余数：前 remainder 个桶各多一个元素，保证总数严格为 n
        val remainder = m % amplitudeMaxCount

        val result = ArrayList<String>(amplitudeMaxCount)
        var index = 0

        for (i in 0 until amplitudeMaxCount) {
            // Example: m = 10, n = 4 gives bucketSize 2 and remainder 2, so bucket sizes are 3, 3,
            // 2, 2 and picks fall at indices 0, 3, 6, 8. index stays below m, so source[index]
            // never overflows.
            val count = bucketSize + if (i < remainder) 1 else 0
            val end = index + count

            // 取第 i 个桶中的第一个元素
            val maxInBucket = source[index]
            // Entries are copied as strings, not parsed, so a non-numeric entry passes through
            // unchanged.
            result.add(maxInBucket)

            index = end
        }

        // 将降采样后的 List<String> 转成逗号分隔的 String
        return result.joinToString(",")
    }


    /**
     * 处理振幅数据用于显示：调整到最大数量然后应用视觉优化
     *
     * 处理流程：
     * 1. 扩充或降采样到 amplitudeMaxCount 个数据点（如果需要）
     * 2. 应用 AmplitudeStringEnhancer 视觉优化
     *
     * @param amplitudes 原始振幅数据（逗号分隔的字符串）
     * @param amplitudeMaxCount 目标数量（最大振幅数量）
     * @return 处理后的振幅数据（逗号分隔的字符串）
     */
    @JvmStatic
    fun processAmplitudeForDisplay(amplitudes: String?, amplitudeMaxCount: Int): String? {
        // Null or empty input skips both resizing and the enhancer.
        if (amplitudes.isNullOrEmpty()) return amplitudes

        // A count of 0 means no resizing, so only the enhancer runs.
        return if (amplitudeMaxCount!=0){
            var processed: String? = amplitudes

            // 检查是否需要扩充
            val ampList = amplitudes.split(",")
            //虽然是扩充，但仍然要判断
            if (ampList.size < amplitudeMaxCount) {
                processed = AmplitudeExpander.expandToLength(amplitudes, amplitudeMaxCount)
            }else if(ampList.size>amplitudeMaxCount){
                //超过目标长度的数据进行降采样
                processed = downsampledAmplitudes(amplitudes,amplitudeMaxCount)
            }

            // 应用视觉优化（平滑和归一化）
            return AmplitudeStringEnhancer.enhance(processed)
        }else{
            return AmplitudeStringEnhancer.enhance(amplitudes)
        }

    }

}

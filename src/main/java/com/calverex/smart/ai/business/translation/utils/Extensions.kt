/*
 * Helpers for the translation feature: they look up the current group id, create directories under
 * the app's files directory, and thin a comma-separated amplitude list down to at most a given
 * count.
 */
package com.calverex.smart.ai.business.translation.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import java.io.File

/**
 * Falls back to 0L when no AbsRelationService is found under its interface name, or when the
 * service returns null.
 */
fun getCurrentGid(): Long = MicroContext.findServiceByInterface<AbsRelationService>(
    AbsRelationService::class.java.name
)?.getCurrentGid()
    ?: 0L

fun mkEarphoneDir(): File? {
    val file = File(MicroContext.getApplication().filesDir, "earphone")
    // Returns null only when the directory is absent and cannot be created.
    if (file.exists() || file.mkdirs()) {
        return file
    }
    return null
}

fun processAmplitudes(amplitudes: String?, amplitudeMaxCount: Int): String? {
    return if (amplitudes == null) {
        null
    } else {
        amplitudes.split(",").let { amps ->
            if (amps.size <= amplitudeMaxCount) amplitudes
            else {
                // Samples evenly. For example, 10 values with a max of 4 give step 2 and remainder
                // 2, so the strides are 3,3,2,2 and indices 0,3,6,8 are kept.
                val step = amps.size / amplitudeMaxCount
                val remainder = amps.size % amplitudeMaxCount

                // 创建结果列表
                val finalData = ArrayList<String>()

                // 均匀抽样：前 remainder 个区间各多跨一个元素
                var sourceIndex = 0
                repeat(amplitudeMaxCount) {
                    val currentStep = step + if (it < remainder) 1 else 0
                    finalData.add(amps[sourceIndex])
                    sourceIndex += currentStep
                }

                // 直接构建结果字符串
                finalData.joinToString(",")
            }
        }
    }
}

/**
 * Builds earphone/tts/<recordId>, creating each missing level.
 */
fun ttsFileCacheDir(recordId: String): File? =
    File(mkEarphoneDir(), "tts").let {
        if (!it.exists()) {
            it.mkdirs()
        }
        File(it, recordId).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

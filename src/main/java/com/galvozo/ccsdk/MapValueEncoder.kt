/*
 * Converts a map of mixed values into byte arrays for sending, skipping any value type it cannot
 * encode.
 */
package com.galvozo.ccsdk

object MapValueEncoder {
    fun <K> toByteArrayMap(dict: Map<K, Any?>): HashMap<K, ByteArray?> {
        val result = HashMap<K, ByteArray?>()
        for ((k, v) in dict) {
            val bytes = when (v) {
                is ByteArray -> v  // 直接匹配 ByteArray 类型
                is Byte -> byteArrayOf(v)  // 明确处理 Byte
                is Boolean -> if (v) byteArrayOf(1) else byteArrayOf(0)
                is String -> v.toByteArray()
                else -> {
                    AgentLog.debug("objectToByteArray", "Data Type not supported: $v")
                    null
                }
            }
            // Unsupported values, including null, are logged, and their keys are left out of the
            // result rather than stored as null.
            bytes?.let { result[k] = it }
        }
        return result
    }
}

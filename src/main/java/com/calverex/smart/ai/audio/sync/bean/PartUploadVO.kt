/*
 * Carries a URL and an optional header map, which is null when omitted.
 */
package com.calverex.smart.ai.audio.sync.bean

data class PartUploadVO(
    val url: String,
    val requiredHeaders: Map<String, String>? = null // 请求头
)

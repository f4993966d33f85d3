/*
 * Holds optional append mode, reasoning content, content and images, each defaulting to null.
 */
package com.calverex.smart.earphone.enhance.aistream.bean

data class NlgData(
    val appendMode: String? = null,
    val reasoningContent: String? = null,
    val content: String? = null,
    val images: NlgImages? = null,
)

/*
 * Holds an audio summary's image URL, outline, question, summary and title, each null by default.
 */
package com.calverex.smart.earphone.enhance.api.bean

import androidx.annotation.Keep

@Keep
data class AudioSummaryGetResult(
    val imageUrl: String? = null,
    val outline: String? = null,
    val question: String? = null,
    val summary: String? = null,
    val title: String? = null,
)

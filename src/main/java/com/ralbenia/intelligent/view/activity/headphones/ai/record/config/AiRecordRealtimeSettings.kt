/*
 * Holds realtime input and output language ids plus a bilingual display flag, which defaults to
 * on.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.config

data class AiRecordRealtimeSettings(
    var inputLanguageId: String = "",
    var outputLanguageId: String = "",
    var showBilingual: Boolean = true
)

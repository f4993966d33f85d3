/*
 * Wraps a single non-null PayLoad value as the language configuration data.
 */
package com.valvodex.model.control.ai.record

data class AiRecordLanguageConfigData(
    val payload: PayLoad
)

/*
 * Immutable event carrying an event name with required source and target language strings.
 */
package com.base.module_common.ai.model

data class UpdateLanguage(
    val event: String,
    val sourceLanguage: String,
    val targetLanguage: String
)

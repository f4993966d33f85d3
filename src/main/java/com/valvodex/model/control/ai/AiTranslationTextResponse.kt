/*
 * Carries one text chunk; the defaults describe an ORIGINAL-type END event with zero start and end
 * times.
 */
package com.valvodex.model.control.ai

data class AiTranslationTextResponse(
    val text: String? = null,
    val type: AiDataType = AiDataType.ORIGINAL,
    val event: AiResponseEvent = AiResponseEvent.END,
    val startTime: Int = 0,
    val endTime: Int = 0
)

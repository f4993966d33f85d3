/*
 * Immutable record of fee type, rights type, limit and used counts, all defaulted.
 */
package com.valvodex.model.control.ai.record

data class AiRecordingBagUsedDTO(
    val feeType: Int = 0,
    val limitCount: Int = 0,
    val rightsType: Int = 0,
    val rightsTypeName: String? = "",
    val usedCount: Int = 0
)

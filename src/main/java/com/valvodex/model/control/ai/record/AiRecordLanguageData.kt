/*
 * Holds a required, mutable list of language entries, each pairing non-null lang and langDes
 * strings.
 */
package com.valvodex.model.control.ai.record

data class AiRecordLanguageData(
    val langs: MutableList<LanguageItem>
) {
    data class LanguageItem(
        val lang: String,
        val langDes: String
    )
}

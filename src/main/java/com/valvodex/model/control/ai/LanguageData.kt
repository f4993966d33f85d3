/*
 * One serializable language entry pairing lang and langKey with a voiceId and sort string.
 */
package com.valvodex.model.control.ai

import java.io.Serializable

data class LanguageData(
    val des: String,
    val lang: String,
    val sort: String,
    val voiceId: String,
    val langKey: String
) : Serializable

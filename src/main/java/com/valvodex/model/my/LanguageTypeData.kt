/*
 * Holds three non-null strings describing one language: name, type and selfTranslated.
 */
package com.valvodex.model.my

data class LanguageTypeData(
    val languageName: String,
    val languageType: String,
    val selfTranslated: String
)

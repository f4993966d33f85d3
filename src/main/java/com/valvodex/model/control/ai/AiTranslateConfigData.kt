/*
 * Serializable translation setup: app and bot IDs, two language lists, optional button-language
 * map.
 */
package com.valvodex.model.control.ai

import java.io.Serializable

data class AiTranslateConfigData(
    val appid: String,
    val botId: String,
    val langs: List<LanguageData>,
    val realTimeLangs: List<LanguageData>,
    val btnLangMap: BtnLangMap?
):Serializable

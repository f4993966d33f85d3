package com.valvodex.model.control.ai

import java.io.Serializable

/**
 * AI支持的翻译语言
 */
data class AiSupportLangData(
    val langs: List<LangData>? = null,
    val realTimeLangs: List<LangData>? = null,
    val btnLangMap: Map<String, Map<String, String>>?=null,
) : Serializable

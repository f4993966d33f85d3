/*
 * Groups source and target language strings with a flag for whether translation is shown.
 */
package com.valvodex.model.control.ai.record

data class PayLoad(val sourceLang: String, val targetLang: String, val isShowTranslation:Boolean)

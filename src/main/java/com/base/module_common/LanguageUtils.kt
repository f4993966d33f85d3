/*
 * Looks up localized labels for the record buttons in a map keyed first by button key and then by
 * language tag. A caller-supplied map can replace the built-in one as a whole. getBtnText reads
 * whichever map is active at the moment it is called.
 */
package com.base.module_common

object LanguageUtils {

    @JvmField
    val defaultLangMap = buildBtnLangMap()
    @JvmField
    var customLangMap: Map<String, Map<String, String>>? = null


    /**
     * Each button key maps to one text per language tag, and the order of tags inside an inner map
     * has no effect on lookup.
     */
    fun buildBtnLangMap(): Map<String, Map<String, String>> {
        return mutableMapOf<String, Map<String, String>>().apply {
            put("btn_record_click_speak", mapOf(
                "lang_es_ES" to "Clic para hablar",
                "lang_ja_JP" to "クリックして話す",
                "lang_id_ID" to "Klik bicara",
                "lang_pt_PT" to "Clique para falar",
                "lang_zh_CN" to "点击说话",
                "lang_en_US" to "Click to talk"
            ))
            put("btn_record_click_left", mapOf(
                "lang_es_ES" to "Grabación izquierda",
                "lang_ja_JP" to "左耳録音",
                "lang_id_ID" to "Rekaman kiri",
                "lang_pt_PT" to "Gravação esquerda",
                "lang_zh_CN" to "左耳录音",
                "lang_en_US" to "Left ear recording"
            ))
            put("btn_record_click_right", mapOf(
                "lang_es_ES" to "Grabación derecha",
                "lang_id_ID" to "Rekaman kanan",
                "lang_ja_JP" to "右耳録音",
                "lang_pt_PT" to "Gravação direita",
                "lang_zh_CN" to "右耳录音",
                "lang_en_US" to "Right ear recording"
            ))
        }
    }

    fun getBtnText(btnKey: String, lang: String?): String {
        // An active custom map replaces the default entirely, so a button key missing from it
        // returns an empty string instead of the default's text.
        val map = customLangMap ?: defaultLangMap
        val langMap = map[btnKey] ?: return ""
        // A null or empty tag, an unknown tag, or a tag with empty text all fall through to the
        // English entry, e.g. ("btn_record_click_left", "lang_fr_FR") returns "Left ear
        // recording".
        if (!lang.isNullOrEmpty()) {
            val text = langMap[lang]
            if (!text.isNullOrEmpty()) {
                return text
            }
        }
        // Fall back to English when the requested language has no text
        return langMap["lang_en_US"] ?: ""
    }

    fun setCustomLangMap(btnLangMap: Map<String, Map<String, String>>?) {
        // Passing null resets to the default map, so customLangMap is non-null after any call
        // here.
        this.customLangMap = btnLangMap ?: defaultLangMap
    }
}

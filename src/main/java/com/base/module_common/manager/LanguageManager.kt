/*
 * Supplies the app's language choices and persists a chosen locale. toAndroidLanguageCode rewrites
 * codes into the "in" and "iw" forms that buildLanguageList stores, so getSelfTranslatedName and
 * buildLocaleKey match either spelling of Indonesian and Hebrew. applyLocale writes a locale key
 * through SPUtils and the language code through MMKVUtils, then relaunches the app. saveLocale
 * writes only the SPUtils key.
 */
package com.base.module_common.manager

import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.R
import com.valvodex.model.my.LanguageTypeData
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import java.util.Locale

object LanguageManager {

    /**
     * Maps "id" to "in" and "he" to "iw". Every other code passes through unchanged, including
     * "in" and "iw" themselves, and null becomes an empty string.
     */
    @JvmStatic
    fun toAndroidLanguageCode(languageType: String?): String {
        return when (languageType) {
            "id" -> "in"
            "he" -> "iw"
            else -> languageType.orEmpty()
        }
    }

    /**
     * Builds a fresh list on each call with 23 entries. Each entry holds a name looked up from
     * string resources, the language code, and the language's name in itself. The resource name
     * falls back to an empty string when appContext is null. Hebrew and Indonesian are stored as
     * "iw" and "in", so codes must pass through toAndroidLanguageCode before being matched against
     * this list.
     */
    fun buildLanguageList(): ArrayList<LanguageTypeData> {
        return arrayListOf(
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_zh) ?: "",
                "zh",
                "简体中文"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_en) ?: "",
                "en",
                "English"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_es) ?: "",
                "es",
                "Español"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_po) ?: "",
                "pl",
                "Polski"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_ko) ?: "",
                "ko",
                "한국어"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_ru) ?: "",
                "ru",
                "Русский"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_de) ?: "",
                "de",
                "Deutsch"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_ja) ?: "",
                "ja",
                "日本語"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_th) ?: "",
                "th",
                "ไทย"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_fr) ?: "",
                "fr",
                "Français"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_it) ?: "",
                "it",
                "italiano"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_pt) ?: "",
                "pt",
                "Português"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_hebrew) ?: "",
                "iw",
                "\u05e2\u05b4\u05d1\u05b0\u05e8\u05b4\u05d9\u05ea"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_indonesian) ?: "",
                "in",
                "Bahasa Indonesia"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_ukrainian) ?: "",
                "uk",
                "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_vietnamese) ?: "",
                "vi",
                "tiếng việt"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_hungarian) ?: "",
                "hu",
                "magyar nyelv"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_czech) ?: "",
                "cs",
                "česky"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_romanian) ?: "",
                "ro",
                "Română"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_turkish) ?: "",
                "tr",
                "Türkçe"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_arabic) ?: "",
                "ar",
                "العربية"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_dutch) ?: "",
                "nl",
                "Nederlands"
            ),
            LanguageTypeData(
                BaseApplication.appContext?.resources?.getString(R.string.str_persian) ?: "",
                "fa",
                "\u0641\u0627\u0631\u0633\u06cc"
            )
        )
    }

    fun getSelfTranslatedName(languageType: String, data: ArrayList<LanguageTypeData>): String {
        // Normalizing first lets "he" match the stored "iw" entry, so "he" returns that entry's
        // self name.
        val targetType = toAndroidLanguageCode(languageType)
        // An unknown code falls back to the same string as the "zh" entry's self name.
        return data.firstOrNull { it.languageType == targetType }?.selfTranslated ?: "简体中文"
    }

    /**
     * 构建保存到 KEY_LOCALE 的 locale key
     * 印尼语和希伯来语使用固定的国家值
     */
    fun buildLocaleKey(locale: Locale): String {
        // Both "id" and "in" become "in" here, so the key is the same whichever form the Locale
        // reports.
        val langCode = toAndroidLanguageCode(locale.language)
        // The country is fixed for these two languages, so the key does not depend on the Locale's
        // own country. For every other language an empty country stays empty.
        val country = when (langCode) {
            "in" -> "ID"
            "iw" -> "IL"
            else -> locale.country
        }
        // The second dollar sign is a literal separator. For example, Locale("in") gives "in$ID",
        // Locale("en","US") gives "en$US", and a locale with no country gives "en$".
        return "$langCode$$country"
    }

    /**
     * Persists the choice and then restarts the app; both writes must come before the relaunch at
     * the end of this method.
     */
    fun applyLocale(locale: Locale?) {
        val languageType: String
        if (locale == null) {
            // null means follow the system: a marker string is stored instead of a locale key, and
            // "zh" is still recorded as the current language type. The true flag makes SPUtils
            // commit synchronously, so the value is written before the relaunch.
            SPUtils.getInstance("Utils").put("KEY_LOCALE", "VALUE_FOLLOW_SYSTEM", true)
            languageType = "zh"
        } else {
            SPUtils.getInstance("Utils").put("KEY_LOCALE", buildLocaleKey(locale), true)
            languageType = toAndroidLanguageCode(locale.language)
        }
        // Stored in normalized form, so Hebrew is recorded as "iw".
        MMKVUtils.putString("cur_language_type", languageType)
        AppUtils.relaunchApp(true)
    }

    /**
     * Writes the same key as applyLocale but leaves the MMKV language type untouched and does not
     * relaunch.
     */
    fun saveLocale(locale: Locale) {
        SPUtils.getInstance("Utils").put("KEY_LOCALE", buildLocaleKey(locale), true)
    }
}

package com.base.baseus.utils

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import com.base.baseus.utils.mmkv.MMKVUtils
import java.util.Locale

/**
 * Language and region checks. "System" reads the phone's own locale; the others read the locale
 * the app runs in, which the user may have switched in the app.
 */
object LanguageUtils {

    private val FAHRENHEIT_COUNTRIES = setOf("US", "LR", "MM", "BS", "BZ", "KY", "PW")

    private fun systemLocale(): Locale = Resources.getSystem().configuration.locales[0]

    private fun appLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun getSystemLanguage(): String = systemLocale().language

    @JvmStatic
    fun getSystemCountry(): String = systemLocale().country

    /** The phone's locale is the given language and country, e.g. ("ja", "JP"). */
    @JvmStatic
    fun isSystemLocale(language: String, country: String): Boolean {
        val locale = systemLocale()
        return language.equals(locale.language, true) && country.equals(locale.country, true)
    }

    /** The phone's locale is Chinese in simplified script (mainland China or Singapore). */
    @JvmStatic
    fun isSimplifiedChinese(): Boolean {
        val locale = systemLocale()
        if (locale.language != "zh") return false
        if (locale.script == "Hans") return true
        return locale.script.isEmpty() && (locale.country == "CN" || locale.country == "SG")
    }

    /** The device help pages (the service centre) are written in Chinese and English only. */
    @JvmStatic
    fun isSupportedLanguage(): Boolean = isChinese() || isEnglish()

    /** The app's language is written right to left (Arabic, Hebrew, Persian, Urdu). */
    @JvmStatic
    fun isRtl(): Boolean = android.text.TextUtils.getLayoutDirectionFromLocale(appLocale()) == View.LAYOUT_DIRECTION_RTL

    /** The app runs in Chinese. */
    @JvmStatic
    fun isChinese(): Boolean = appLocale().language == "zh"

    @JvmStatic
    fun isChineseLanguage(): Boolean = isChinese()

    @JvmStatic
    fun isEnglish(): Boolean = appLocale().language == "en"

    @JvmStatic
    fun isJapanese(): Boolean = appLocale().language == "ja"

    /**
     * The app runs in Chinese, where the home screen also asks for the notification permission
     * (messages arrive through the Chinese push service).
     */
    @JvmStatic
    fun isNotificationLanguage(): Boolean = isChinese()

    /** The phone is set to mainland China. */
    @JvmStatic
    // The service centre's pages come in the languages the app fully supports.
    fun isCustomerServiceSupported(): Boolean = isSupportedLanguage()

    @JvmStatic
    fun isChineseRegion(): Boolean = systemLocale().country.equals("CN", true)

    /** The server region the user picked, kept as the host type NetWorkApi reads (1 China, 4 US, 5 Europe); -1 when unset. */
    @JvmStatic
    fun getRegion(): Int = MMKVUtils.getInt("host_type", -1)

    @JvmStatic
    fun setRegion(region: Int) {
        MMKVUtils.putInt("host_type", region)
    }

    @JvmStatic
    fun isRegionUnset(): Boolean = getRegion() == -1

    /** The host type used while none is stored: 1 in the Chinese region, else 4 (US), as NetWorkApi.getBaseUrl falls back. */
    @JvmStatic
    fun getDefaultHostType(): Int = if (isChineseRegion()) 1 else 4

    /** The app talks to the China server: host type 1, or unset in the Chinese region. */
    @JvmStatic
    fun isChinaServer(): Boolean {
        val hostType = MMKVUtils.getInt("host_type", -1)
        return if (hostType == -1) isChineseRegion() else hostType == 1
    }

    /** The shop is offered where the app talks to the China server. */
    @JvmStatic
    fun isMallSupported(): Boolean = isChinaServer()

    /** The app runs in a language written right to left. */
    @JvmStatic
    fun isSpecialLanguage(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(appLocale()) == View.LAYOUT_DIRECTION_RTL

    /** Temperatures show in Celsius unless the phone is set to a country that uses Fahrenheit. */
    @JvmStatic
    fun isCelsiusDefault(): Boolean = !FAHRENHEIT_COUNTRIES.contains(systemLocale().country.uppercase())

    @JvmStatic
    fun getLanguageCode(): String = appLocale().language

    @JvmStatic
    fun getCountryCode(): String = appLocale().country
}

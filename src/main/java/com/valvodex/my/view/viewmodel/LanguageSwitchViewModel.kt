package com.valvodex.my.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.valvodex.model.my.LanguageTypeData
import java.util.Locale

/**
 * Maps the language codes of LanguageManager's list to what the language screen needs.
 */
class LanguageSwitchViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    /** The locale to apply for a code of the list; Chinese is simplified Chinese. */
    fun getLocale(languageType: String): Locale = when (languageType) {
        "zh" -> Locale.SIMPLIFIED_CHINESE
        else -> Locale(languageType)
    }

    /** Where the code stands in the list; 0, the first entry, when it is not there. */
    fun indexOfLanguage(languageType: String, list: List<LanguageTypeData>): Int =
        list.indexOfFirst { it.languageType == languageType }.coerceAtLeast(0)
}

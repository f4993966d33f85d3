package com.ralbenia.intelligent.view.manager

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Telephone country codes for the smart-home account: tells a calling code ("86") from a region
 * ("CN") and maps a region to its calling code, using libphonenumber's tables.
 */
object CountryCodeHelper {

    /** True when [code] (with or without a leading "+") is a calling code, e.g. "86" or "+1". */
    fun isKnownPhonePrefix(code: String?): Boolean {
        val digits = code?.trim()?.removePrefix("+") ?: return false
        if (digits.isEmpty() || !digits.all { it.isDigit() }) return false
        return PhoneNumberUtil.getInstance().supportedCallingCodes.contains(digits.toIntOrNull() ?: return false)
    }

    /** The calling code of the ISO region [region] ("CN" -> "86"); empty for an unknown region. */
    fun getPhoneCodeForRegion(region: String?): String {
        val code = PhoneNumberUtil.getInstance()
            .getCountryCodeForRegion(region?.trim()?.uppercase(Locale.ROOT) ?: return "")
        return if (code > 0) code.toString() else ""
    }
}

/*
 * Suspend extension that loads an all-state response into SettingSecondActivity, and does nothing
 * for a null or empty function list. Fields are parsed in the caller's context, views refresh on
 * the main dispatcher, and the SD, voltage and language-support queries follow in order.
 */
package com.valvodex.carrecordsdk.ui

import com.valvodex.carrecordsdk.bean.AllStateData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Applies the loaded settings, then runs the follow-up queries 100 ms apart.
internal suspend fun SettingSecondActivity.applyAllSettings(response: AllStateData?) {
    response?.takeIf { it.function.isNotEmpty() }?.run {
        getAllSetDefaultValue(function)
        withContext(Dispatchers.Main) {
            setAllDataSuspend()
        }
        delay(100L)
        getSdState()
        delay(100L)
        queryVoltageLine()
        delay(100L)
        // Builds the support keys "3008_10" and "3008_11". A supported code is registered with the
        // presenter.
        querySupportLanguage(3008, 10)
        delay(100L)
        querySupportLanguage(3008, 11)
    }
}

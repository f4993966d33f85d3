/*
 * Suspend wrapper so coroutine code can call SettingSecondActivity.setAllData; it adds no
 * suspension point of its own.
 */
package com.valvodex.carrecordsdk.ui

internal suspend fun SettingSecondActivity.setAllDataSuspend() {
    setAllData()
}

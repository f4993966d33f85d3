/*
 * Splits alarm items into enabled and disabled lists, both empty by default.
 */
package com.valvodex.model.control

data class AlarmUiData(
        val enabledAlarms: List<AlarmItem> = emptyList(),
        val disabledAlarms: List<AlarmItem> = emptyList()
)

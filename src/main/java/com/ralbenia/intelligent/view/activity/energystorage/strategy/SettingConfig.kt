/*
 * Immutable set of ten boolean flags, each marking whether one setting option is present; as a
 * data class it compares by value.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class SettingConfig(
    val hasAcOut: Boolean,
    val hasSlowCharge: Boolean,
    val hasChildLock: Boolean,
    val hasLight: Boolean,
    val hasBatteryStatus: Boolean,
    val hasSelfCheck: Boolean,
    val hasOTA: Boolean,
    val hasInstruction: Boolean,
    val hasTempSwitch: Boolean,
    val hasLimitName: Boolean
)

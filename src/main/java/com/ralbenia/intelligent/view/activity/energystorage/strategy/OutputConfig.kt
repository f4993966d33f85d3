/*
 * Flags that describe which output ports the device has, such as USB, AC and car charging.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class OutputConfig(
    val hasTypeC1: Boolean,
    val hasTypeC2: Boolean,
    val hasUSB1: Boolean,
    val hasUSB2: Boolean,
    val hasAC1: Boolean,
    val hasAC2: Boolean,
    val hasDC2: Boolean,
    val hasCarCharge: Boolean
)

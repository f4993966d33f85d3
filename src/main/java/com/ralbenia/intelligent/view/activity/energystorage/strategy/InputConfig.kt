/*
 * Flags that describe which input ports the device has.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class InputConfig(
    val hasTypeC1: Boolean,
    val hasAC1: Boolean,
    val hasDC1: Boolean
)

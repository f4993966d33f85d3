/*
 * Carries integer function and ear values, nested inside GestureSettingEvent.
 */
package com.valvodex.model.analysis

data class GestureSettingPayLoad(
    val function: Int,
    val ear: Int
)

/*
 * Holds a nullable level, icon and name that are compared by value.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

data class GeekChargingLevelBean(
    val level: Int?,
    val icon: Int?,
    val name: String?
)

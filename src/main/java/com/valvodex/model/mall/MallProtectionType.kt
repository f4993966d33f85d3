/*
 * Holds one protection type entry with the same four fields as MallPayType.
 */
package com.valvodex.model.mall

data class MallProtectionType(
    val description: String,
    val dictSort: Int,
    val label: String,
    val value: String
)

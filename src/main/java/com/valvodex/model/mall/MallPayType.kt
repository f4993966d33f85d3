/*
 * Holds one payment type entry with its description, sort key, label and value.
 */
package com.valvodex.model.mall

data class MallPayType(
    val description: String,
    val dictSort: Int,
    val label: String,
    val value: String
)

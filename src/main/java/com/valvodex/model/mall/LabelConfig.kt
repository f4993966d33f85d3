/*
 * Holds a label's background and font colors, both as strings.
 */
package com.valvodex.model.mall

data class LabelConfig(
    val bgColor: String,
    val fontColor: String
)

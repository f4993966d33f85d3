/*
 * Pairs optional text and lang values, each defaulting to null.
 */
package com.calverex.smart.earphone.enhance.aistream.bean

data class AsrData(
    val text: String? = null,
    val lang: String? = null
)

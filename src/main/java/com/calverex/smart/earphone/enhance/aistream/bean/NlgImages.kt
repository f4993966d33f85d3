/*
 * Holds optional lists of image URLs and Base64 strings, each defaulting to null.
 */
package com.calverex.smart.earphone.enhance.aistream.bean

data class NlgImages(
    val url: List<String>? = null,
    val imageBase64: List<String>? = null
)

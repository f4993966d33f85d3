/*
 * Holds a display name with an image resource id and an integer type.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

data class AIData(
    val name: String,
    val img: Int,
    val type: Int
)

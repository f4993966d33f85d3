/*
 * Immutable entry holding a title, image value and mode number, with show defaulting to true.
 */
package com.ralbenia.intelligent.view.viewmodel

data class ModeBean(
    private val title: String, private val image: Int, private val mode: Int, private val show: Boolean = true

) {
    fun getImage()= image

    fun getMode() = mode

    fun isShow() = show

    fun getTitle() = title
}

/*
 * Holds a colour value, a url string and a selection flag for one colour choice.
 */
package com.ralbenia.intelligent.view.adapter

data class ColorSelectBean(
    var color: Int,
    var url: String,
    var isSelect:Boolean
)

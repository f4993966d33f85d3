/*
 * Serializable colour entry with a checked flag, a colour resource id and a colour code string.
 */
package com.ralbenia.intelligent.view.adapter

import java.io.Serializable

class ColorWrap(
    var checked: Boolean,
    var color: Int,
    var colorCode: String
) : Serializable

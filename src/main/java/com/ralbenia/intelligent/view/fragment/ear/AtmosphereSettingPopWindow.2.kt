package com.ralbenia.intelligent.view.fragment.ear

import android.view.View
import android.widget.ImageView

/**
 * Exact string match on the model name; any other model name gives null.
 */
fun styleForModel(model: String): AtmosphereStyle? = when (model) {
    "AeQur G10" -> AtmosphereStyle.LIGHT_EFFECT_LIST
    "AeQur N10" -> AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_CHOOSE
    "AeQur DS10" -> AtmosphereStyle.OLD_ATMOSPHERE_LIGHT_SEEK
    "AeQur GH02" -> AtmosphereStyle.LIGHT_EFFECT_GRID
    "AeQur VO20", "AeQur 30 Air" -> AtmosphereStyle.NEW_ATMOSPHERE
    else -> null
}

/**
 * Throws a NullPointerException if no ImageView with this id exists under this view.
 */
fun View.setImageBackground(resource: Int, id: Int) {
    findViewById<ImageView>(id).setBackgroundResource(resource)
}

/*
 * Serializable holder pairing a screen's type and title with its GeekScreenItem list.
 */
package com.valvodex.model.control

import java.io.Serializable

data class GeekScreenData2(
    val type: String,
    val title: String,
    val list: List<GeekScreenItem>
):Serializable

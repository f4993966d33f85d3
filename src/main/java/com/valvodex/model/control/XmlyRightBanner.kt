/*
 * Mirrors XmlyHomeBanner's fields as a separate serializable type, so the two aren't
 * interchangeable.
 */
package com.valvodex.model.control

import java.io.Serializable

data class XmlyRightBanner(
        val bannerId: Int,
        val imgUrl: String,
        val type: Int,
        val url: String
) : Serializable

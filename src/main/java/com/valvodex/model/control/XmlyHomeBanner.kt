/*
 * Serializable record of one banner's id, image URL, type code and target URL.
 */
package com.valvodex.model.control

import java.io.Serializable

data class XmlyHomeBanner(
        val bannerId: Int,
        val imgUrl: String,
        val type: Int,
        val url: String
) : Serializable

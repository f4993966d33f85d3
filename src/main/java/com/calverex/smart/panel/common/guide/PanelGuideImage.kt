package com.calverex.smart.panel.common.guide

import java.io.Serializable

/** One image of a panel guide, with the mini-app and web page a click on it opens. */
data class PanelGuideImage(
    val imageUrl: String,
    val clickUrl: String?,
    val h5Url: String?
) : Serializable

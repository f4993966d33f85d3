package com.zenlanex.smart.gzlminiapp.core.api.background

/** The background of a mini app page, as the page's APIs change it. */
interface BackgroundProtocol {
    fun setBackgroundColor(backgroundColor: String?)

    fun setBackgroundTextStyle(textStyle: String?)

    /** Sets the page background to a colour, or to an image when isColor is false. */
    fun setMiniAppPageBackground(data: String?, isColor: Boolean)
}

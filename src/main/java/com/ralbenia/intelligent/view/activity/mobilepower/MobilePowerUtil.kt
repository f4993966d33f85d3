package com.ralbenia.intelligent.view.activity.mobilepower

/**
 * Labels for the Type-C ports' fast-charge protocol, as reported by status code 0012. The names of
 * the protocol numbers aren't carried by the app, so a port shows the reported number, and nothing
 * while no protocol (0) is reported.
 */
object MobilePowerUtil {
    fun getC1TypeText(model: String?, type: Int): String = protocolText(type)

    fun getC2TypeText(model: String?, type: Int): String = protocolText(type)

    private fun protocolText(type: Int): String = if (type > 0) type.toString() else ""
}

package com.valvodex.my.view.utils

/**
 * Previews the pictures and videos a screen lists; [source] names the screen that opened it
 * (e.g. "feedBack").
 */
class VideoImagePreViewUtil {
    var source: String? = null
}

package com.ralbenia.intelligent.view.activity.headphones

/**
 * Adapts jumpToTextToImagePage to a (Boolean) -> Unit callback, passing the flag unchanged.
 */
class AiTextToImageSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(p1: Boolean) {
        receiver.jumpToTextToImagePage(p1)
    }
}

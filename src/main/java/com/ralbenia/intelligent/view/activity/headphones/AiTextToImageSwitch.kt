/*
 * Forwards each checked state it receives to the Setting receiver's jumpToTextToImagePage.
 */
package com.ralbenia.intelligent.view.activity.headphones

class AiTextToImageSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.jumpToTextToImagePage(isChecked)
    }
}

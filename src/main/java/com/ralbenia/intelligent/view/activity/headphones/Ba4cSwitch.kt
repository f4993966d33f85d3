/*
 * Forwards each checked state it receives to the Setting receiver's setEnhanceMode.
 */
package com.ralbenia.intelligent.view.activity.headphones

class Ba4cSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.setEnhanceMode(isChecked)
    }
}

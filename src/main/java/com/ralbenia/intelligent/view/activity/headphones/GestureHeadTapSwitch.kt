/*
 * Forwards each checked state it receives to the Setting receiver's setEarCheck.
 */
package com.ralbenia.intelligent.view.activity.headphones

class GestureHeadTapSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.setEarCheck(isChecked)
    }
}

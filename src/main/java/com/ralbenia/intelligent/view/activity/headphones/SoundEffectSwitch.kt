/*
 * Forwards each checked state it receives to the Setting receiver's clickBassEnhancement.
 */
package com.ralbenia.intelligent.view.activity.headphones

class SoundEffectSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.clickBassEnhancement(isChecked)
    }
}

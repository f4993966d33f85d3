/*
 * Forwards each checked state it receives to the Setting receiver's jumpToSleepHelperPage.
 */
package com.ralbenia.intelligent.view.activity.headphones

class SleepHelperSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.jumpToSleepHelperPage(isChecked)
    }
}

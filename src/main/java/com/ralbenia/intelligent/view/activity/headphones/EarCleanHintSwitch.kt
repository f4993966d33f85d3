/*
 * Forwards each checked state it receives to the Setting receiver's jumpToEarCapCleaningPage.
 */
package com.ralbenia.intelligent.view.activity.headphones

class EarCleanHintSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.jumpToEarCapCleaningPage(isChecked)
    }
}

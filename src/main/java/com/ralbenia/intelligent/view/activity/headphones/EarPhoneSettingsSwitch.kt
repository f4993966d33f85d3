/*
 * Forwards each checked state it receives to the Setting receiver's jumpToSettingPage.
 */
package com.ralbenia.intelligent.view.activity.headphones

class EarPhoneSettingsSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.jumpToSettingPage(isChecked)
    }
}

/*
 * Forwards each checked state it receives to the Setting receiver's jumpToLdacPage.
 */
package com.ralbenia.intelligent.view.activity.headphones

class LdacSettingsSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.jumpToLdacPage(isChecked)
    }
}

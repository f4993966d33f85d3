/*
 * Forwards each checked state it receives to the Setting receiver's clickHearingProtection.
 */
package com.ralbenia.intelligent.view.activity.headphones

class EarFunctionSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.clickHearingProtection(isChecked)
    }
}

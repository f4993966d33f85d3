/*
 * Forwards each checked state it receives to the Setting receiver's setSmartConnected.
 */
package com.ralbenia.intelligent.view.activity.headphones

class SmartConnectSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(isChecked: Boolean) {
        receiver.setSmartConnected(isChecked)
    }
}

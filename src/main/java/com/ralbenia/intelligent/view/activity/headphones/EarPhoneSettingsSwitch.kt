package com.ralbenia.intelligent.view.activity.headphones

/**
 * Adapts jumpToSettingPage to a (Boolean) -> Unit callback, passing the flag unchanged.
 */
class EarPhoneSettingsSwitch(private val receiver: HeadPhoneMainActivity.Setting) : (Boolean) -> Unit {
    override operator fun invoke(p1: Boolean) {
        receiver.jumpToSettingPage(p1)
    }
}

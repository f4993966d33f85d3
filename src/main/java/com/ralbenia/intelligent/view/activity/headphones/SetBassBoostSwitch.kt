/*
 * Turns Setting.setBassBoost into a (Boolean) -> Unit callback that passes the flag unchanged.
 */
package com.ralbenia.intelligent.view.activity.headphones

class SetBassBoostSwitch(val setting: EarPodNewActivity.Setting) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
            setting.setBassBoost(it)
    }
}

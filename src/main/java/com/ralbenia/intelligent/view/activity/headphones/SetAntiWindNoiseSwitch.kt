/*
 * Turns Setting.setAntiWindNoise into a (Boolean) -> Unit callback that passes the flag unchanged.
 */
package com.ralbenia.intelligent.view.activity.headphones

class SetAntiWindNoiseSwitch(val setting: EarPodNewActivity.Setting) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setting.setAntiWindNoise(it)
    }

}

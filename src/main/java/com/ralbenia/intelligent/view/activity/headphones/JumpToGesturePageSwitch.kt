/*
 * Turns Setting.jumpToGesturePage into a (Boolean) -> Unit callback that passes the flag
 * unchanged.
 */
package com.ralbenia.intelligent.view.activity.headphones

class JumpToGesturePageSwitch(val setting: EarPodNewActivity.Setting) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setting.jumpToGesturePage(it)
    }

}

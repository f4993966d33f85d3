/*
 * Binds a Setting receiver as a Boolean function; a receiver that is not a Setting throws
 * ClassCastException before reaching clickBassEnhancement.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingSwitchFunctionMap9(setting: Any) :
    FunctionReferenceImpl(1, setting, EarPodNewActivity.Setting::class.java, "clickBassEnhancement", "clickBassEnhancement(Z)V", 0),
    Function1<Boolean, Any?> {
    override fun invoke(isChecked: Boolean) {
        (receiver as EarPodNewActivity.Setting).clickBassEnhancement(isChecked)
    }
}

/*
 * Wraps a Setting object as a one-argument Boolean function that forwards the flag to
 * jumpToEarPhonePage on each invoke.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingSwitchFunctionMap2(setting: Any) :
    FunctionReferenceImpl(1, setting, EarPodNewActivity.Setting::class.java, "jumpToEarPhonePage", "jumpToEarPhonePage(Z)V", 0),
    Function1<Boolean, Any?> {
    override fun invoke(isChecked: Boolean) {
        (receiver as EarPodNewActivity.Setting).jumpToEarPhonePage(isChecked)
    }
}

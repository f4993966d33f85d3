/*
 * Wraps a Setting object as a Boolean function; each invoke casts the receiver and forwards the
 * flag to clickHearingProtection.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingSwitchFunctionMap8(setting: Any) :
    FunctionReferenceImpl(1, setting, EarPodNewActivity.Setting::class.java, "clickHearingProtection", "clickHearingProtection(Z)V", 0),
    Function1<Boolean, Any?> {
    override fun invoke(isChecked: Boolean) {
        (receiver as EarPodNewActivity.Setting).clickHearingProtection(isChecked)
    }
}

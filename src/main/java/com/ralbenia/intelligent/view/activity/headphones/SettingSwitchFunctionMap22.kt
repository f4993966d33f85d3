/*
 * Binds a Setting receiver as a Boolean function; invoke casts it to EarPodNewActivity.Setting and
 * passes the flag to jumpToQuickCallPage.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SettingSwitchFunctionMap22(setting: Any) :
    FunctionReferenceImpl(1, setting, EarPodNewActivity.Setting::class.java, "jumpToQuickCallPage", "jumpToQuickCallPage(Z)V", 0),
    Function1<Boolean, Any?> {
    override fun invoke(isChecked: Boolean) {
        (receiver as EarPodNewActivity.Setting).jumpToQuickCallPage(isChecked)
    }
}

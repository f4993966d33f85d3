/*
 * Turns setDelayMode on a supplied Setting into a one-argument function taking the switch's
 * checked state.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * (Z)V: one boolean in, nothing returned, matching arity 1.
 */
internal class `HeadPhoneMainActivitySwitchFunctionMap3`(receiver: Any?) : FunctionReferenceImpl (1, receiver, HeadPhoneMainActivity.Setting::class.java, "setDelayMode", "setDelayMode(Z)V", 0), Function1<Boolean, Any?> {
    override fun invoke(isChecked: Boolean) {
        (this.receiver as HeadPhoneMainActivity.Setting).setDelayMode(isChecked)
    }
    
}

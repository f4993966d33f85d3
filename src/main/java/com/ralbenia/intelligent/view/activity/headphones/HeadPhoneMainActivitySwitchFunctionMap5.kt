/*
 * Callable wrapper that applies a boolean state to setLowFrequencyEnhancement on the Setting it
 * was built with.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `HeadPhoneMainActivitySwitchFunctionMap5`(receiver: Any?) : FunctionReferenceImpl (1, receiver, HeadPhoneMainActivity.Setting::class.java, "setLowFrequencyEnhancement", "setLowFrequencyEnhancement(Z)V", 0), Function1<Boolean, Any?> {
    /**
     * A receiver of any other type makes the cast throw ClassCastException.
     */
    override fun invoke(isChecked: Boolean) {
        (this.receiver as HeadPhoneMainActivity.Setting).setLowFrequencyEnhancement(isChecked)
    }
  
}

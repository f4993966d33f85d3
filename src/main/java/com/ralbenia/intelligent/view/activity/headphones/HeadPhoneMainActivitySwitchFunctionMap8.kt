/*
 * Bound function that hands its boolean argument to jumpToGesturePage on the Setting receiver.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches Function1, and the name and the (Z)V descriptor identify the target method.
 */
internal class `HeadPhoneMainActivitySwitchFunctionMap8`(receiver: Any?) : FunctionReferenceImpl (1, receiver, HeadPhoneMainActivity.Setting::class.java, "jumpToGesturePage", "jumpToGesturePage(Z)V", 0), Function1<Boolean, Any?> {
    override fun invoke(isChecked: Boolean) {
        (this.receiver as HeadPhoneMainActivity.Setting).jumpToGesturePage(isChecked)
    }
  
}

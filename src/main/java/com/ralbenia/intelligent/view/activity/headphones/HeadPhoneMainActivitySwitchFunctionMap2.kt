/*
 * Bound reference that forwards each boolean it receives to setDeskTopMode on the Setting passed
 * as receiver.
 */
package com.ralbenia.intelligent.view.activity.headphones

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `HeadPhoneMainActivitySwitchFunctionMap2`(receiver: Any?) : FunctionReferenceImpl (1, receiver, HeadPhoneMainActivity.Setting::class.java, "setDeskTopMode", "setDeskTopMode(Z)V", 0), Function1<Boolean, Any?> {
    /**
     * Throws ClassCastException if the receiver is not a Setting.
     */
    override fun invoke(isChecked: Boolean) {
        (this.receiver as HeadPhoneMainActivity.Setting).setDeskTopMode(isChecked)
    }

}

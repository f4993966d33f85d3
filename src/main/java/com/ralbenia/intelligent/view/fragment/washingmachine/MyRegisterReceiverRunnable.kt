/*
 * Runnable passing the response held in a shared Ref holder to the fragment's
 * onSocketResponseReceived.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import com.valvodex.model.control.DeviceSocketResponse
import kotlin.jvm.internal.Ref

class MyRegisterReceiverRunnable(
    private val fragment: WashingMachineHomeFragment,
    private val ref: Ref.ObjectRef<DeviceSocketResponse?>
) : Runnable {
    override fun run() {
        // A null element throws here.
        fragment.onSocketResponseReceived(ref.element!!)
    }
}

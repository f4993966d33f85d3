/*
 * Base for logic blocks that listen on the SDK event bus: each instance registers itself in
 * onCreate and unregisters in onDestroy, before the parent's teardown runs.
 */
package com.calverex.smart.homepage.block

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.log
import com.calverex.smart.sdk.ThingSdk

abstract class BaseEventBusLogicBlock(
    lifecycleOwner: LifecycleOwner,
    blockName: String) : BaseLogicBlock(lifecycleOwner, blockName) {
    override fun onCreate(owner: LifecycleOwner) {
        log(javaClass.name, "register")
        ThingSdk.getEventBus().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ThingSdk.getEventBus().unregister(this)
        super.onDestroy(owner)
    }
}

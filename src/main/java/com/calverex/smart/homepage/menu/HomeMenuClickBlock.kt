/*
 * A logic block that, when run, asks the home menu service to open the detail page for the menu
 * whose key equals this block's name. The bundle is ignored, and nothing happens if the service is
 * absent.
 */
package com.calverex.smart.homepage.menu

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService

class HomeMenuClickBlock(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    blockName: String
) : BaseLogicBlock(lifecycleOwner, blockName) {

    init {
        setCustomBehavior(false, -1)
    }

    override fun run(bundle: Bundle?) {
        serviceOf(AbsHomeMenuService::class)?.gotoMenuDetail(
            context,
            this.blockName
        )
    }
}

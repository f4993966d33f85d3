package com.zenlanex.smart.gzlminiapp.miniapp.router

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.thingmodule_annotation.ThingRouter

/**
 * Target of the "miniApp" route: opens the mini app that the bundle names ("url" godzilla://appId,
 * "miniprogramVersion", "uniqueCode" ...). The target and request code do not change what opens.
 */
@ThingRouter("miniApp")
class GZLMiniAppRouter : ModuleApp() {
    override fun route(
        context: Context?,
        target: String?,
        bundle: Bundle?,
        requestCode: Int
    ) {
        OpenMiniAppHelper.openMiniApp(context, bundle)
    }
}

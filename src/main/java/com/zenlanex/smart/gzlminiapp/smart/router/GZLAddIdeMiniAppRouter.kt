/*
 * Route handler tagged ideRemote2 that hands each route call, arguments unchanged, to the router
 * listener held by GZLWrapper.
 */
package com.zenlanex.smart.gzlminiapp.smart.router

import android.content.Context
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.thingmodule_annotation.ThingRouter

@ThingRouter("ideRemote2")
class GZLAddIdeMiniAppRouter : ModuleApp() {
    override fun route(
        context: Context?,
        target: String?,
        bundle: Bundle?,
        requestCode: Int
    ) {
        // With no listener set, the call does nothing.
        GZLWrapper.routerListener?.onIDERemote2Router(context, target, bundle, requestCode)
    }
}

/*
 * Creates a hybrid container tab for a client id by asking the mini app mix-fragment service for a
 * fragment and wrapping it in ThingMiniAppTabFragment.
 */
package com.calverex.smart.paneltab.factory

import android.os.Bundle

import androidx.annotation.Keep

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppMixFragmentService
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.paneltab.api.IContainerFragment
import com.calverex.smart.paneltab.api.IHybirdContainerTabFragment
import com.calverex.smart.paneltab.api.IPanelTabFragLifecycle

@Keep
class ThingMiniAppTab : IHybirdContainerTabFragment {

    override fun createOrGetPanelFragment(
        clientId: String,
        params: Bundle?,
        lifecycle: IPanelTabFragLifecycle?
    ): IContainerFragment? {
        val microService = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsMiniAppMixFragmentService>(AbsMiniAppMixFragmentService::class.java.name)
        // Returns null when the service lookup finds nothing; otherwise params defaults to an
        // empty Bundle and the callback forwards render success to the optional lifecycle.
        return microService?.let {
            ThingMiniAppTabFragment(microService.createMixFragment(clientId, params ?: Bundle()){
                lifecycle?.onRenderSuccess()
            })
        }
    }

}

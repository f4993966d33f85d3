/*
 * Both factory methods wrap the host's render-success lambda in an IMiniAppMixFragmentLifecycle
 * and pass it, with the params, to GZLMixContainerFragment.
 */
package com.zenlanex.smart.gzlminiapp.core.service

import android.os.Bundle
import com.calverex.smart.thingmodule_annotation.ThingService
import com.zenlanex.smart.gzlminiapp.core.view.GZLMixContainerFragment
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppMixFragmentService
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragment
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragmentLifecycle

/** Makes mini apps, and devices' mini-app panels, as fragments for host pages (the panel tab). */
@ThingService("com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppMixFragmentService")
class MiniAppMixFragmentServiceImpl : AbsMiniAppMixFragmentService() {

    override fun createMixFragment(clientId: String, params: Bundle, onRenderSuccess: () -> Unit): IMiniAppMixFragment =
        GZLMixContainerFragment.newInstance(clientId, params, lifecycle(onRenderSuccess))

    override fun createPanelFragment(
        deviceId: String?,
        groupId: Long,
        miniAppId: String?,
        params: Bundle,
        onRenderSuccess: () -> Unit
    ): IMiniAppMixFragment? {
        // A panel needs a mini app id: a null or empty id yields no fragment, while a null device
        // id is passed on as an empty string.
        if (miniAppId.isNullOrEmpty()) return null
        return GZLMixContainerFragment.newPanelInstance(deviceId ?: "", groupId, miniAppId, params, lifecycle(onRenderSuccess))
    }

    /**
     * Adapts the lambda to the interface; each call makes a new wrapper object.
     */
    private fun lifecycle(rendered: () -> Unit) = object : IMiniAppMixFragmentLifecycle {
        override fun onRenderSuccess() = rendered()
    }
}

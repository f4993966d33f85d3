// Stand-in for the mini-app container's mix-fragment service: makes a mini app, or a device's mini-app
// panel, as a fragment that a host page shows in its own layout. The mini-app core implements it
// (MiniAppMixFragmentServiceImpl).
package com.zenlanex.smart.gzlminiapp.open.api

import android.os.Bundle
import com.calverex.smart.api.service.MicroService

abstract class AbsMiniAppMixFragmentService : MicroService() {
    /** The mini app of this client id as a fragment; [onRenderSuccess] runs once its first page is drawn. */
    abstract fun createMixFragment(clientId: String, params: Bundle, onRenderSuccess: () -> Unit): IMiniAppMixFragment

    /** The mini-app panel of a device (or of a group) as a fragment, or null without a mini app id. */
    abstract fun createPanelFragment(
        deviceId: String?,
        groupId: Long,
        miniAppId: String?,
        params: Bundle,
        onRenderSuccess: () -> Unit
    ): IMiniAppMixFragment?
}

package com.calverex.smart.paneltab.api

import android.os.Bundle

/** Makes the fragment of a mini app, named by its client id, for the panel tab. */
interface IHybirdContainerTabFragment {
    fun createOrGetPanelFragment(
        clientId: String,
        params: Bundle?,
        lifecycle: IPanelTabFragLifecycle?
    ): IContainerFragment?
}

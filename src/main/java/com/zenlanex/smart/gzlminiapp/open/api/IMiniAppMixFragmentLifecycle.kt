package com.zenlanex.smart.gzlminiapp.open.api

/** Tells the host page how a mini app embedded as a fragment is getting on. */
interface IMiniAppMixFragmentLifecycle {

    /** The mini app's first page has been drawn (its loading view went away). */
    fun onRenderSuccess()
}

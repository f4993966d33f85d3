package com.zenlanex.smart.gzlminiapp.open.api

import androidx.fragment.app.Fragment

/** A mini app shown as a fragment inside a host page of the app. */
interface IMiniAppMixFragment {

    /** The fragment the host adds to its own layout. */
    fun getFragment(): Fragment
}

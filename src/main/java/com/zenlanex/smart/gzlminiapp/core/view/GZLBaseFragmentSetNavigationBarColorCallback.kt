/*
 * Decorates a navigation bar colour callback whose inner callback may be null: complete and fail
 * are forwarded as they arrive, and on success the fragment's status bar text colour is reapplied
 * first unless the fragment is detached, then success is forwarded.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack

class GZLBaseFragmentSetNavigationBarColorCallback(
    private val fragment: GZLBaseFragment,
    private val callBack: VoidCallBack?,
) : VoidCallBack {
    override fun complete() {
        // complete is forwarded whether the fragment is detached or attached.
        callBack?.let { it.complete() }
    }

    override fun fail() {
        callBack?.let { it.fail() }
    }

    override fun success() {
        if (fragment.isDetached) {
            callBack?.let { it.success() }
            return
        } else {
            fragment.setStatusBarTextColor()
            callBack?.let { it.success() }
        }
    }
}

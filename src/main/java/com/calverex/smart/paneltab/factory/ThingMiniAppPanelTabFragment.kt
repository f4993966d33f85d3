/*
 * Adapts a mini-app mix fragment to the panel tab's container contract. Each call to
 * getContainerFrag asks the mix fragment again. Entering or leaving the tab logs the event and
 * switches that fragment's options menu on or off.
 */
package com.calverex.smart.paneltab.factory

import androidx.fragment.app.Fragment
import com.calverex.smart.paneltab.api.IContainerFragment
import com.calverex.smart.paneltab.utils.panelI
import com.zenlanex.smart.gzlminiapp.open.api.IMiniAppMixFragment

/** A device's mini-app panel shown in the panel tab. */
class ThingMiniAppPanelTabFragment(private val mixFragment: IMiniAppMixFragment) : IContainerFragment {

    override fun getContainerFrag(): Fragment = mixFragment.getFragment()

    override fun onEnter() {
        panelI(TAG, "onEnter")
        // onLeave sets this back to false, so the menu shows only while the tab is entered.
        getContainerFrag().setMenuVisibility(true)
    }

    override fun onLeave() {
        panelI(TAG, "onLeave")
        getContainerFrag().setMenuVisibility(false)
    }

    private companion object {
        const val TAG = "ThingMiniAppPanelTabFragment"
    }
}

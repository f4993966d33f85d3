package com.calverex.smart.paneltab.api

import androidx.fragment.app.Fragment

/** A panel or mini app shown in the panel tab: its fragment, told when the tab is entered or left. */
interface IContainerFragment {
    fun getContainerFrag(): Fragment

    fun onEnter()

    fun onLeave()
}

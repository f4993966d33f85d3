package com.base.baseus.utils.fragment_back

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Hands the back key to the visible fragments that implement [FragmentBackHandler], the most
 * recently added first. Returns true when one of them consumed it.
 */
object BackHandlerHelper {

    @JvmStatic
    fun handleBackPress(activity: FragmentActivity): Boolean =
        handleBackPress(activity.supportFragmentManager)

    @JvmStatic
    fun handleBackPress(fragment: Fragment): Boolean =
        handleBackPress(fragment.childFragmentManager)

    @JvmStatic
    fun handleBackPress(fragmentManager: FragmentManager): Boolean {
        return fragmentManager.fragments.asReversed().any { isFragmentBackHandled(it) }
    }

    @JvmStatic
    fun isFragmentBackHandled(fragment: Fragment?): Boolean {
        return fragment != null && fragment.isVisible &&
            fragment is FragmentBackHandler && fragment.onBackPressed()
    }
}

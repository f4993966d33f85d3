package com.base.baseus.utils.fragment_back

/**
 * A fragment that wants the back key first. onBackPressed returns true when it consumed the key
 * (e.g. closed an inner page); false lets the activity handle it.
 */
interface FragmentBackHandler {
    fun onBackPressed(): Boolean
}

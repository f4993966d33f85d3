/*
 * Builds one AddDevicesSubFragment per Bundle given to setBundles, passing that Bundle as the
 * fragment's arguments. The page count follows the list size, and only the visible page is
 * resumed.
 */
package com.ralbenia.intelligent.view.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ralbenia.intelligent.view.fragment.AddDevicesSubFragment

class AddDevicePageAdapter(manager: FragmentManager?) :
    FragmentStatePagerAdapter(manager!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var fragment = AddDevicesSubFragment()

    private var bundles: MutableList<Bundle>? = null
    fun setBundles(data: MutableList<Bundle>?) {
        this.bundles = data
    }

    override fun getCount(): Int {
        // With no list set there are zero pages, so no page is ever requested through getItem.
        return bundles?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        val instance = AddDevicesSubFragment()
        val bundle = bundles?.get(position)
        instance.arguments = bundle
        return instance
    }

}

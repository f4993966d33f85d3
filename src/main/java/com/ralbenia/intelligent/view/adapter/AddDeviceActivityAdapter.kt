package com.ralbenia.intelligent.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralbenia.intelligent.view.fragment.AddDevicesListFirstFragment
import com.ralbenia.intelligent.view.fragment.AddDevicesListSecondFragment

/**
 * The two pages of the add-devices list: the categories, then the products of the tapped one.
 */
class AddDeviceActivityAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = listOf<Fragment>(AddDevicesListFirstFragment(), AddDevicesListSecondFragment())

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /** The page after [current]; the last page stays where it is. */
    fun getNextPosition(current: Int): Int = minOf(current + 1, count - 1)

    /** The page before [current]; the first page stays where it is. */
    fun getPreviousPosition(current: Int): Int = maxOf(current - 1, 0)
}

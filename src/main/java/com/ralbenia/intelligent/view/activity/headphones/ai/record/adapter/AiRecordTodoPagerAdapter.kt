/*
 * Supplies a ViewPager2 with three pages, each a new AiRecordTodoListFragment whose newInstance
 * gets the page index 0, 1 or 2.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ralbenia.intelligent.view.activity.headphones.ai.record.fragment.AiRecordTodoListFragment

class AiRecordTodoPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    /**
     * This count must match the when branches in createFragment, because any higher position falls
     * through to else and shows another page-0 list.
     */
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> AiRecordTodoListFragment.newInstance(0)
            1 -> AiRecordTodoListFragment.newInstance(1)
            2 -> AiRecordTodoListFragment.newInstance(2)
            else -> AiRecordTodoListFragment.newInstance(0)
        }
}

/*
 * Shows washing statistics in a two-page ViewPager, a weekly page and a rank page, with two
 * rounded tabs and a title that follow the selected page. onInitView binds the views first, so it
 * must run before lazyFetchData. lazyFetchData builds the page list, attaches TabStatisticsAdapter
 * and jumps to page 0. The adapter is an inner class that reads the fragment's page list, and a
 * page-change listener recolors the tabs and swaps the title. The back icon finishes the host
 * activity.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.setTimerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import com.flyco.roundview.RoundTextView

class WashingMachineStatisticsFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: WashingMachineViewModel by activityViewModels()
    private lateinit var viewPager: ViewPager
    private lateinit var leftTab: RoundTextView
    private lateinit var rightTab: RoundTextView
    /**
     * Stays null until initAdapter fills it. The adapter dereferences it with !!, so the adapter
     * must not be queried before that.
     */
    private var fragmentList: ArrayList<Fragment>? = null
    private var tabAdapter: TabStatisticsAdapter? = null
    private var titleView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_washing_machine_statistics
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun lazyFetchData() {
        initAdapter()
        // Jumps to page 0 without animation. The title already reads weekly from onInitView, so
        // page 0 needs no listener call to match.
        viewPager.setCurrentItem(0, false)
    }

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun onEvent() {
        rootView.findViewById<View>(R.id.iv_left_icon).setTimerClick { onBackClicked(it) }
    }

    override fun onInitView(bundle: Bundle?) {
        viewPager = rootView.findViewById(R.id.vp_washing_statics)
        leftTab = rootView.findViewById(R.id.rtv_left_statistics)
        rightTab = rootView.findViewById(R.id.rtv_right_statistics)
        rootView.findViewById<View>(R.id.title_bar_underline).visibility = View.GONE
        titleView = rootView.findViewById<TextView>(R.id.tv_tit).also {
            it?.text = getString(R.string.str_clean_weekly_title)
        }
    }

    private fun initAdapter() {
        fragmentList = arrayListOf<Fragment>().also {
            it.add(WashingSubWeeklyFragment())
            it.add(WashingSubRankFragment())
        }
        tabAdapter = TabStatisticsAdapter(childFragmentManager)
        // A limit of 2 covers both pages, so neither sub-fragment is destroyed when the user
        // swipes away from it.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = tabAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Position 0 gives the left tab the c_FD6906 color, greys the right tab with c_b1b1b1
            // and shows the weekly title. Every other position, here only 1, swaps the colors and
            // shows the rank title.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        leftTab.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                        rightTab.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_b1b1b1))
                        titleView?.text = getString(R.string.str_clean_weekly_title)
                    }

                    else -> {
                        leftTab.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_b1b1b1))
                        rightTab.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                        titleView?.text = getString(R.string.str_clean_rank_title)
                    }
                }
            }

        })
    }

    private fun onBackClicked(view: View) {
        // Finishes the whole host activity rather than popping only this fragment.
        activity?.finish()
    }


    /**
     * fm is forced non-null with !!. It is given childFragmentManager, so the page fragments are
     * children of this fragment.
     */
    inner class TabStatisticsAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getCount(): Int {
            return fragmentList!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList!![position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getTabTitle(position)
        }

        /**
         * POSITION_NONE marks every page as changed, so after notifyDataSetChanged the ViewPager
         * drops and rebuilds its pages instead of reusing the old ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    private fun getTabTitle(position: Int): String {
        return ""
    }
}

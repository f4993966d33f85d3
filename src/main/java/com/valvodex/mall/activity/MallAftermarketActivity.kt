/*
 * Shows after-sales orders in five tabs, each holding a MallAfterMarketFragment that receives its
 * filter as an "after_market_key" argument. onInitView binds the views and calls initAdapter,
 * which builds the fragment list, attaches TabAftermarketAdapter to the ViewPager and links the
 * SlidingTabLayout to it. The inner adapter reads the activity's fragments list and takes its tab
 * titles from getTitleForPosition. onEvent wires the back icon and opens the search screen when
 * the title field is clicked.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallAfterMarketFragment
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallAftermarketActivity",name = "售后/退单",extras = 1)
class MallAftermarketActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {


    /**
     * Stays null until initAdapter fills it, and the pager adapter dereferences it with !!, so the
     * adapter must not be queried before initAdapter has run.
     */
    private var fragments: List<Fragment>? = null
    private lateinit var pagerAdapter: TabAftermarketAdapter
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var leftIcon: ImageView
    private lateinit var titleText: EditText

    override fun getLayoutId(): Int = R.layout.activity_mall_return

    override fun getView(): BaseView<Any>? = null

    /**
     * Uses the views assigned in onInitView, so it has to run after onInitView.
     */
    override fun onEvent() {
        leftIcon.setTimerClick { onBackClick(it) }
        // The title EditText works only as a click target here and opens the aftermarket search
        // screen through ARouter.
        titleText.setTimerClick { onSearchClick(it) }
    }
    override fun onInitView(savedInstanceState: Bundle?) {
        tabLayout = findViewById(R.id.stl_after_market_tab)
        viewPager = findViewById(R.id.vp_after_market)
        leftIcon = findViewById(R.id.iv_left_icon)
        titleText = findViewById(R.id.tv_tit)
        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true).init()
        initAdapter()
    }



    private fun onBackClick(view: ImageView) {
        finish()
    }

    private fun onSearchClick(view: EditText) {
        ARouter.getInstance().build("/mall/activities/MallSearchAftermarket").navigation()
    }

    /**
     * The key a fragment receives and its tab title are matched by list position, not by key
     * value. The fifth fragment gets key 6 but sits at position 4, so it takes the title for
     * position 4.
     */
    private fun initAdapter() {
        fragments = arrayListOf<Fragment>().apply {
            add(MallAfterMarketFragment().apply {
                arguments = Bundle().apply {
                    putInt("after_market_key",0)
                }
            })

            add(MallAfterMarketFragment().apply {
                arguments = Bundle().apply {
                    putInt("after_market_key",1)
                }
            })

            add(MallAfterMarketFragment().apply {
                arguments = Bundle().apply {
                    putInt("after_market_key",2)
                }
            })

            add(MallAfterMarketFragment().apply {
                arguments = Bundle().apply {
                    putInt("after_market_key",3)
                }
            })

            add(MallAfterMarketFragment().apply {
                arguments = Bundle().apply {
                    putInt("after_market_key",6)
                }
            })
        }
        pagerAdapter = TabAftermarketAdapter(supportFragmentManager)
        // With five pages, a limit of 4 keeps every page within range of the selected one, so no
        // fragment is torn down while switching tabs.
        viewPager.offscreenPageLimit = 4
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        // Marks the first tab as selected when the screen opens.
        tabLayout.onPageSelected(0)
    }

    inner class TabAftermarketAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){

        override fun getCount(): Int = fragments!!.size

        override fun getItem(position: Int): Fragment = fragments!![position]

        /**
         * Returning POSITION_NONE makes the ViewPager treat every page as changed whenever the
         * adapter is notified, so it asks for the pages again.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        override fun getPageTitle(position: Int): CharSequence = getTitleForPosition(position)
    }

    /**
     * Only positions 0 to 4 have titles, matching the five fragments. Any other position gets an
     * empty string.
     */
    fun getTitleForPosition(position: Int) =
        when (position) {
            0 -> getString(R.string.str_all)
            1 -> getString(R.string.bos_pending_review)
            2 -> getString(R.string.bos_pending_return)
            3 -> getString(R.string.bos_pending_refund)
            4 -> getString(R.string.bos_refund_success)
            else -> ""
        }
}

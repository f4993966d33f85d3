/*
 * Shows a bill centre with two swipeable pages, MallBillAllFragment and MallInvoiceAllFragment,
 * under a SlidingTabLayout that takes its tab titles from TabBillAdapter. onInitView binds the
 * views, styles the status bar and title, then builds the pager. onEvent wires the back button. A
 * result code of 1 or 2 from a launched screen calls share() on the activity-scoped view model.
 */
package com.valvodex.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallBillAllFragment
import com.valvodex.mall.fragment.MallInvoiceAllFragment
import com.valvodex.mall.viewmodels.MallBillShareViewModel
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallBillActivity",name = "发票中心",extras = 1)
class MallBillActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {


    /**
     * Created lazily on first access and scoped to this activity.
     */
    val shareViewModel: MallBillShareViewModel by viewModels()

    private var fragments: MutableList<Fragment>? = null

    private var counts: MutableList<Int>? = null

    private var adapter: TabBillAdapter? = null

    private fun initAdapter(){
        counts = mutableListOf(0,0)
        // Assigned before the adapter exists, because getCount and getItem dereference this list
        // with !!.
        fragments = mutableListOf<Fragment>(
            MallBillAllFragment(),
            MallInvoiceAllFragment(),
        )
        adapter = TabBillAdapter(supportFragmentManager)
        viewPage.apply {
            // With only two pages, this keeps both fragments alive while the user swipes.
            offscreenPageLimit = 2
            // Inside apply, plain `adapter` is the ViewPager's property, so the qualifier is
            // needed to read the activity's field.
            adapter = this@MallBillActivity.adapter
        }
        // The pager must already have its adapter here, because the tab layout builds its tabs
        // from the adapter's count and titles.
        tabLayout.setViewPager(viewPage)
        tabLayout.onPageSelected(0)
    }

    private lateinit var tabLayout: SlidingTabLayout

    private lateinit var viewPage: ViewPager

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_bill_list
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(com.valvodex.mall.R.id.iv_left_icon)?.setTimerClick {  finish() }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        tabLayout = findViewById(R.id.stl_bill_tab)
        viewPage  = findViewById(R.id.vp_bill)
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_ffffff)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(com.valvodex.mall.R.id.tv_tit).text = getString(R.string.str_bill_center)
        findViewById<View>(R.id.title_bar_underline).visibility = View.GONE
        initAdapter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is ignored. Codes 1 and 2 both call share(), and any other code, such as
        // RESULT_OK (-1) or RESULT_CANCELED (0), does nothing.
        when(resultCode){
            1->{
                shareViewModel.share()
            }
            2->{
                shareViewModel.share()
            }
            else->{

            }
        }
    }

    /**
     * Throws at construction if fm is null; the activity passes supportFragmentManager.
     */
    inner class TabBillAdapter(fm: FragmentManager?):FragmentPagerAdapter(fm!!){

        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles follow the fragments list order; any position past 1 gets an empty title.
            return  when(position){
                0 ->{
                    getString(R.string.str_all_bill)
                }
                1 ->{
                    getString(R.string.str_manager_bill)
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * After notifyDataSetChanged, every page is reported as changed, so the pager rebuilds all
         * of them.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

}

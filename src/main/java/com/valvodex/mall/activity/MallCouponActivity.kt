/*
 * Shows the user's coupons in two tabs, available and unavailable, each page a fragment in a
 * ViewPager tied to a SlidingTabLayout. Tab counts arrive through CouponSharedViewModel LiveData,
 * are stored in tabCounts, and are written straight into the existing tab title views. The same
 * view model's request also delivers a product spu; its first sku opens the product detail page,
 * while an error shows a toast. The observers in onEvent use tabLayout and tabCounts, so
 * onInitView, which assigns them and calls initAdapter, must have run first.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallCouponAvailableFragment
import com.valvodex.mall.fragment.MallCouponUnAvailableFragment
import com.valvodex.mall.viewmodels.CouponSharedViewModel
import com.valvodex.model.mall.ProductDetailSpuBean
import com.flyco.tablayout.SlidingTabLayout
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/mall/activities/MallCouponActivity", name = "优惠券", extras = 1)
class MallCouponActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to this activity by viewModels(); its count and spu LiveData drive the tab titles and
     * navigation observed in onEvent.
     */
    val viewModel: CouponSharedViewModel by viewModels()

    lateinit var tabLayout: SlidingTabLayout
    lateinit var viewPager: ViewPager
    var tabAdapter: TabCouponAdapter? = null
    /**
     * Index 0 holds the available count and index 1 the unavailable count, matching the fragment
     * order; it stays null until initAdapter runs.
     */
    var tabCounts: MutableList<Int>? = null
    /**
     * List order fixes tab positions: index 0 is the available fragment and index 1 the
     * unavailable one.
     */
    var fragments: MutableList<Fragment>? = null


    /**
     * fm!! throws if null; the activity always passes supportFragmentManager.
     */
    inner class TabCouponAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getTabTitle(position)
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
         * so pages are rebuilt rather than reused.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }


    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_mall_coupon

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setTimerClick {
            onBackClicked(it)
        }
        //观察数据变化并更新tab标题
        viewModel.availableNum.observe(this) {
            onUseCountChanged(it)
        }
        viewModel.unavailableNum.observe(this) {
            onUnusedCountChanged(it)
        }
        viewModel.request.spu.observe(this) { skuDto ->
            onSkuLoaded(skuDto)
        }
        viewModel.request.spuError.observe(this) { err ->
            onSkuLoadError(err)
        }
        onPostEvent()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        tabLayout = findViewById(R.id.stl_coupon_tab)
        viewPager = findViewById(R.id.vp_coupon)
        ImmersionBar.with(this).statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_coupon)
        findViewById<View>(R.id.title_bar_underline).visibility = View.GONE
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        tvRight.text = getString(R.string.str_use_explain)
        tvRight.setOnClickListener {
            onExplainClicked(it)
        }
        initAdapter()
    }

    private fun initAdapter() {
        //计数清零
        tabCounts = mutableListOf<Int>(0, 0)

        fragments = mutableListOf<Fragment>()
        fragments?.add(MallCouponAvailableFragment())
        fragments?.add(MallCouponUnAvailableFragment())

        tabAdapter = TabCouponAdapter(supportFragmentManager)
        // Keeps the neighbouring page alive, so both fragments stay attached while the user
        // switches tabs.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = tabAdapter
        // setViewPager builds one tab view per page from getPageTitle, so fragments and tabCounts
        // must be ready before this call.
        tabLayout.setViewPager(viewPager)
        // Marks the first tab as selected on open.
        tabLayout.onPageSelected(0)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onExplainClicked(view: View) {
        ARouter.getInstance().build("/my/activities/WebViewActivity")
            .withString(
                "p_webview_tit",
                getString(R.string.coupon_tit)
            )
            .withString(
                "p_webview_url",
                NetWorkApi.buildCouponHelpUrl()
            )
            .navigation()
    }

    private fun onUseCountChanged(count: Int?) {
        // count!! throws if the LiveData emits null; if tabCounts is still null, the count is
        // dropped but the title is still rewritten.
        tabCounts?.set(0, count!!)
        updateTabTitle(0)
    }

    private fun onUnusedCountChanged(count: Int?) {
        tabCounts?.set(1, count!!)
        updateTabTitle(1)
    }

    /**
     * tab标题，可为空字符串
     */
    private fun getTabTitle(position: Int): String {
        if (0 == position) {
            // For example, a count of 3 gives the use-coupon string followed by (3).
            return getString(R.string.str_use_coupon) + "(${tabCounts?.get(position)})"
        } else if (1 == position) {
            return getString(R.string.str_unused_coupon) + "(${tabCounts?.get(position)})"
        }
        // Positions other than 0 and 1 get an empty title.
        return ""
    }

    fun updateTabTitle(position: Int) {
        // Relies on the SlidingTabLayout's first child being the strip whose children follow tab
        // order, each holding tv_tab_title; editing the text in place avoids rebuilding the tabs.
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup//获取SlidingTabLayout里tab容器
        val tab = tabStrip.getChildAt(position)
        val tvTitle = tab.findViewById<TextView>(R.id.tv_tab_title)
        tvTitle.text = getTabTitle(position)
    }

    private fun onPostEvent() {
    }

    /**
     * 查询sku
     */
    private fun onSkuLoaded(skuDto: ProductDetailSpuBean?) {
        dismissDialog()
        // Navigates only when the spu has at least one sku; otherwise the dialog is closed and
        // nothing else happens.
        if (skuDto != null && !skuDto.skuList.isNullOrEmpty()){
            // Only the first sku in the list is used for navigation.
            val sku = skuDto.skuList?.toMutableList()?.get(0)
            navigateToSkuDetail(sku?.id.toString())
        }
    }

    /**
     * 查询sku失败时的处理
     */
    private fun onSkuLoadError(err: String?) {
        dismissDialog()
        toastShow(err)
    }

    fun navigateToSkuDetail(sku: String) {
        ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
            .withString("p_sku_id", sku)
            .navigation()
    }

}

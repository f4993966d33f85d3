/*
 * Shows the user's mall orders as five tabbed pages, each a MallOrderListSubFragment created with
 * an index from 0 to 4, held in a NoScrollViewPager and titled by a MagicIndicator strip.
 * onInitView binds the views, reads the starting tab from the "p_order_pos" extra, then builds the
 * titles, the fragments and the navigator in that order. The order matters because the navigator
 * takes its tab count from titles and the pager adapter takes the fragments list. Once the pager
 * is bound, a nonzero starting position selects that tab. The back icon closes the screen, and
 * tapping the title field opens the order search route.
 */
package com.valvodex.mall.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.adapter.FragmentAdapter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.base.valvodex.widget.NoScrollViewPager
import com.valvodex.mall.view.widget.TextSelectBoldTitleView
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallOrderListSubFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 订单列表
 */
@Route(path = "/mall/activities/MallOrderListActivity", name = "我的订单",extras = 1)
class MallOrderListActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    var magicIndicator: MagicIndicator? = null
    var viewPager: NoScrollViewPager? = null
    var fragmentAdapter: FragmentAdapter? = null
    lateinit var iv_left_icon: ImageView
    lateinit var tv_tit: EditText
    /**
     * Tab labels; titles[i] labels fragments[i], and its size is the navigator's tab count.
     */
    var titles = arrayListOf<String>()
    val fragments = arrayListOf<MallOrderListSubFragment>()
    /**
     * Tab to open on start; stays 0 when the extra is absent or the intent is null.
     */
    var orderPos = 0

    companion object

    private fun getIntentData() {
        intent?.also {
            orderPos = it.getIntExtra("p_order_pos", 0)
        }
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_order_list
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        iv_left_icon = findViewById(R.id.iv_left_icon) as ImageView
        tv_tit = findViewById(R.id.tv_tit) as EditText

        // Must run before the orderPos check at the end of onInitView, or the requested tab is
        // ignored.
        getIntentData()
        magicIndicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.viewpager)

        iv_left_icon.setOnClickListener {
            finish()
        }
        tv_tit.setOnClickListener {
            ARouter.getInstance().build("/mall/activities/MallSearchOrderActivity").navigation()
        }

        initTitles()
        initFragment()

        initNavigator()

        // Page 0 is already the pager's default, so only other values are applied; for example, an
        // extra of 2 opens the third tab, labelled bos_2be_delivered.
        if (orderPos != 0) {
            viewPager?.currentItem = orderPos
        }
    }

    override fun onEvent() {
    }


    /**
     * Each argument equals the fragment's position, so fragment i lines up with titles[i].
     */
    private fun initFragment() {
        fragments.add(MallOrderListSubFragment.newInstance(0))
        fragments.add(MallOrderListSubFragment.newInstance(1))
        fragments.add(MallOrderListSubFragment.newInstance(2))
        fragments.add(MallOrderListSubFragment.newInstance(3))
        fragments.add(MallOrderListSubFragment.newInstance(4))
    }

    /**
     * The string order must match the fragment indices 0 to 4 created in initFragment.
     */
    fun initTitles() {
        titles.addAll(
            arrayOf(
                getString(R.string.bos_all),
                getString(R.string.bos_2be_paid),
                getString(R.string.bos_2be_delivered),
                getString(R.string.bos_2be_received),
                getString(R.string.bos_completed)
            )
        )
    }

    fun initNavigator() {
        val navigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the strip's width instead of letting them
        // scroll.
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth below instead of at the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = ScreenUtil.dp2px(47f, BaseApplication.getAppContext()!!).toFloat()
                indicator.lineHeight = ScreenUtil.dp2px(2f, BaseApplication.getAppContext()!!).toFloat()
                indicator.setColors(ContextCompatUtils.getColor(R.color.c_FD6906))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val view = TextSelectBoldTitleView(context)
                view.text = titles[index]
                // getDimension returns pixels, but the textSize setter expects sp, so the value is
                // converted back to sp first.
                view.textSize = ScreenUtil.px2sp(
                    BaseApplication.getAppContext()!!,
                    resources.getDimension(R.dimen.sp15)
                ).toFloat()
                view.setNormalColor(ContextCompatUtils.getColor(R.color.c_000000))
                view.setSelectedColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                // Tapping a title only changes the pager page; the indicator then follows through
                // the ViewPagerHelper binding.
                view.setOnClickListener { onTitleClick(index, it) }
                return view
            }
        }
        fragmentAdapter = FragmentAdapter(supportFragmentManager).also {
            it.setup(this, fragments)
        }
        viewPager?.adapter = fragmentAdapter
        // With five pages, a limit of 4 keeps every other page alive, so switching tabs does not
        // rebuild fragment views.
        viewPager?.offscreenPageLimit = 4
        magicIndicator?.navigator = navigator
        // Forwards the pager's scroll and selection callbacks to the indicator so that the line
        // and the bold title track the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    private fun onTitleClick(index: Int, view: View) {
        viewPager?.setCurrentItem(index)
    }
}

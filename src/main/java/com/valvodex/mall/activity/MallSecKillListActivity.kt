/*
 * Lists the active SecKill promotions as a row of tabs above a ViewPager, with one
 * MallSecKillListFragment per promotion, and reloads them when a countdown ends. Every onResume
 * calls loadPromotions, which fetches the promotions through the injected MallServices. On success
 * it switches between the data group and the empty text, rebuilds the tabs and pages in setupTabs,
 * and starts the countdown from the first promotion's remaining time. When that countdown ends,
 * loadPromotions runs again with isNotifyChange set, so the new pager adapter is told its data
 * changed. Destroying the activity posts a home-refresh event on the default EventBus.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.adapter.FragmentStateAdapter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.ScreenUtil
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.fragment.MallSecKillListFragment
import com.valvodex.mall.view.widget.MallSecKillRulePopWindow
import com.valvodex.model.event.MallHomeRefreshEvent
import com.valvodex.model.mall.ActivePromotionDto
import com.valvodex.model.mall.MallPayType
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.greenrobot.eventbus.EventBus

@Route(path = "/mall/activities/MallSecKillListActivity", name = "秒杀列表页")
class MallSecKillListActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Copy of the latest fetched promotions. The navigator adapter reads its tab count and tab
     * texts from this list at any time, so it must be refilled before the navigator is attached.
     */
    private val secKillList = ArrayList<ActivePromotionDto>()
    /**
     * Holds one fragment per entry of secKillList, in the same order, so tab index i and page
     * index i refer to the same promotion.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var toolbar: ComToolBar
    private lateinit var refreshCountdown: CountdownView
    private lateinit var bgView: View
    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: androidx.viewpager.widget.ViewPager
    private lateinit var pagerAdapter: FragmentStateAdapter

    private lateinit var ruleLayout: ConstraintLayout
    private lateinit var ruleTextOne: TextView
    private lateinit var ruleTextTwo: TextView

    private lateinit var dataGroup: Group
    private lateinit var noDataView: TextView

    /**
     * Set by the ARouter inject call in onInitView. Both fetches use safe calls, so while this is
     * null nothing is requested and no callback runs.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_seckill_list
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        refreshCountdown = findViewById(R.id.cd_refresh)
        bgView = findViewById(R.id.view_bg)
        indicator = findViewById(R.id.indicator)
        viewPager = findViewById(R.id.viewpager)
        ruleLayout = findViewById(R.id.cl_rule)
        ruleTextOne = findViewById(R.id.tv_rule_1)
        ruleTextTwo = findViewById(R.id.tv_rule_2)
        dataGroup = findViewById(R.id.gp_data)
        noDataView = findViewById(R.id.tv_none_data)
        // Fills mMallServices, which every fetch in this activity reads.
        ARouter.getInstance().inject(this)
        toolbar.setBackClickListener {
            finish()
        }
        // Only the second rule text opens the rule popup, and it loads the popup's content each
        // time it is tapped.
        ruleTextTwo.setOnClickListener {
            showRuleDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground with isNotifyChange false, so the pages are
        // rebuilt without an explicit adapter notification.
        loadPromotions()
    }

    /**
     * Casts the service result to a Flowable of MallPayType and binds it to the lifecycle, so the
     * subscription ends with the activity. Only the value of the first item is shown. A null list,
     * an empty list or an error shows nothing.
     */
    private fun showRuleDialog() {
        (mMallServices?.getOrderStatusList() as Flowable<List<MallPayType>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<MallPayType>>() {
                override fun onSuccess(t: List<MallPayType>?) {
                    if (!t.isNullOrEmpty()) {
                        MallSecKillRulePopWindow(this@MallSecKillListActivity)
                            .setContent(t[0].value)
                            .showPopupWindow()
                    }
                }

                override fun onError(ex: ResponseThrowable) {

                }

            })
    }

    /**
     * Starts the countdown from remainTime of the first promotion only. With a null or empty list
     * the countdown is neither started nor given an end listener.
     */
    private fun setupCountdown(list: List<ActivePromotionDto>?) {
        if (!list.isNullOrEmpty()) {
            refreshCountdown.start(list[0].remainTime)
            refreshCountdown.setOnCountdownEndListener {
                // Passing true here makes setupTabs call notifyDataSetChanged on the rebuilt
                // adapter.
                loadPromotions(true)
            }
        }
    }

    private fun loadPromotions(isNotifyChange: Boolean = false) {
        (mMallServices?.getActivePromotions() as Flowable<List<ActivePromotionDto>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<ActivePromotionDto>>() {
                override fun onSuccess(t: List<ActivePromotionDto>?) {
                    // hasData is true only for a non-null, non-empty list. On an empty success the
                    // existing tabs and countdown are left untouched and only hidden or shown
                    // through the views.
                    updateEmptyState(!(t.isNullOrEmpty()))
                    if (!t.isNullOrEmpty()) {
                        setupTabs(t, isNotifyChange)
                        setupCountdown(t)
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    // A failed fetch shows the empty text, even if an earlier load had filled the
                    // tabs.
                    updateEmptyState(false)
                }
            })
    }

    /**
     * Replaces the contents of secKillList. A null or empty list leaves it empty, which gives the
     * navigator a count of zero.
     */
    private fun fillSecKillList(list: List<ActivePromotionDto>?) {
        if (secKillList.isNotEmpty()) {
            secKillList.clear()
        }
        if (!list.isNullOrEmpty()) {
            list.forEach {
                this.secKillList.add(it)
            }
        }
    }

    /**
     * Creates a new fragment instance for every promotion on each load. Fragments from the
     * previous load are dropped from the list.
     */
    private fun buildFragments(list: List<ActivePromotionDto>?) {
        if (fragments.isNotEmpty()) {
            fragments.clear()
        }
        if (!list.isNullOrEmpty()) {
            list.forEach {
                fragments.add(MallSecKillListFragment.newInstance(it))
            }
        }
    }

    /**
     * Order matters: secKillList and fragments are filled first, because the navigator adapter and
     * the pager adapter read them. Each call builds a new navigator and a new pager adapter
     * instead of updating the old ones.
     */
    private fun setupTabs(list: List<ActivePromotionDto>?, isNotifyChange: Boolean = false) {
        fillSecKillList(list)
        buildFragments(list)
        val navigator = CommonNavigator(BaseApplication.appContext).apply {
            isAdjustMode = false
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return secKillList.size
                }

                // The tab text is the promotion's start and end times, each formatted by
                // DateTimeUtil and joined with "-", with stateDesc shown underneath. The index
                // selects the entry in secKillList.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val commonPagerTitleView = CommonPagerTitleView(context)
                    val customLayout = LayoutInflater.from(context).inflate(
                        R.layout.view_sec_kill_tab, null)
                    val layout: ConstraintLayout = customLayout.findViewById(R.id.root)
                    val viewTime: TextView = customLayout.findViewById(R.id.tv_time)
                    val viewInfo: TextView = customLayout.findViewById(R.id.tv_info)
                    viewTime.text =
                        DateTimeUtil.formatTimeOfDayMillis(secKillList[index].startTimestamp) + "-" +
                                DateTimeUtil.formatTimeOfDayMillis(secKillList[index].endTimestamp)
                    viewInfo.text = secKillList[index].stateDesc
                    commonPagerTitleView.setContentView(customLayout)
                    commonPagerTitleView.setOnPagerTitleChangeListener(object :
                        CommonPagerTitleView.OnPagerTitleChangeListener {
                        // The selected tab gets a white rectangle with 5dp rounded corners, and
                        // its two texts use the c_FD5530 colour.
                        override fun onSelected(index: Int, totalCount: Int) {
                            val gradientDrawable = GradientDrawable()
                            gradientDrawable.shape = GradientDrawable.RECTANGLE
                            gradientDrawable.cornerRadius =
                                ScreenUtil.dp2px(5f, context).toFloat()
                            gradientDrawable.setColor(
                                ContextCompatUtils.getColor(R.color.c_ffffff))
                            layout.background = gradientDrawable
                            viewInfo.setTextColor(ContextCompatUtils.getColor(R.color.c_FD5530))
                            viewTime.setTextColor(ContextCompatUtils.getColor(R.color.c_FD5530))
                        }

                        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                        }

                        // A deselected tab gets a transparent background and white texts. This
                        // undoes what onSelected set.
                        override fun onDeselected(index: Int, totalCount: Int) {
                            val gradientDrawable = GradientDrawable()
                            gradientDrawable.setColor(
                                ContextCompatUtils.getColor(R.color.c_00000000))
                            layout.background = gradientDrawable
                            viewInfo.setTextColor(ContextCompatUtils.getColor(R.color.c_ffffff))
                            viewTime.setTextColor(ContextCompatUtils.getColor(R.color.c_ffffff))
                        }

                        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                        }

                    })
                    // A tap on a tab changes the page. The bind call below keeps the tab selection
                    // in step when the user swipes the pager.
                    commonPagerTitleView.setOnClickListener {
                        viewPager.currentItem = index
                    }
                    return commonPagerTitleView
                }

                // Returns no indicator, so the selected tab is marked only by the background and
                // colours above.
                override fun getIndicator(context: Context?): IPagerIndicator? {
                    return null
                }
            }
        }
        pagerAdapter = FragmentStateAdapter(this.supportFragmentManager)
        pagerAdapter.setup(this, fragments)
        viewPager.adapter = pagerAdapter
        // Keeps every page alive at once. For example, 4 promotions give a limit of 4, so swiping
        // between tabs never destroys a fragment.
        viewPager.offscreenPageLimit = fragments.size
        indicator.navigator = navigator
        ViewPagerHelper.bind(indicator, viewPager)
        if (isNotifyChange) {
            pagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows exactly one of the data group and the empty text.
     */
    private fun updateEmptyState(hasData: Boolean) {
        dataGroup.visibility = if (hasData) View.VISIBLE else View.GONE
        noDataView.visibility = if (!hasData) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        // Posted before super.onDestroy, with true as the event argument.
        EventBus.getDefault().post(MallHomeRefreshEvent(true))
        super.onDestroy()
    }

    override fun onEvent() {

    }
}

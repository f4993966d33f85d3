/*
 * Shows a mall activity page with a looping top banner, a tabbed list, a rule popup and a
 * back-to-top button, all filled from one activities response loaded through
 * MallActivitiesViewModel. onInitView must run before onEvent, because it injects the route fields
 * and assigns the lateinit views that onEvent uses. Each load, whether the first one or a
 * pull-to-refresh, goes through bindData. bindData resizes the banner, colors the content and, for
 * a layoutType 12 item, chains two service calls: the recent promotion, then its sec-kill
 * products. Their results are written into that item's secKillList, and the whole stored bean is
 * then sent to the tab list again.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.mall.adapter.ActBannerAdapter
import com.valvodex.mall.utils.MallActivitiesLogicUtil
import com.valvodex.mall.view.TabListView
import com.valvodex.mall.view.widget.MallActRulePopWindow
import com.valvodex.mall.viewmodels.MallActivitiesViewModel
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.valvodex.model.mall.MallHomeInternalBean
import com.valvodex.model.mall.SecKillConfirmDto
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

@Route(path = "/mall/activities/MallActivitiesActivity", name = "商城活动页")
class MallActivitiesActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var refresh_lay: SmartRefreshLayout
    private lateinit var abl: AppBarLayout
    private lateinit var cl_root: ConstraintLayout
    private lateinit var banner_top: Banner<*, ActBannerAdapter>
    private lateinit var tv_act_rule: TextView
    private lateinit var ll_content: LinearLayout
    private lateinit var tlv: TabListView

    private lateinit var iv_go_top: ImageView

    private val viewModel by viewModels<MallActivitiesViewModel>()

    /**
     * Filled by injection from the "p_activity_version" extra and left empty if the extra is
     * absent; it goes to the view model, the tab list and banner jumps.
     */
    @JvmField
    @Autowired(name = "p_activity_version")
    var mActivitiesVersion: String = ""

    /**
     * Business type code sent with every activities request.
     */
    private val bizType = "7"

    /**
     * Created only once, so the banner keeps one adapter that updateBannerRatio later refills.
     */
    private var bannerAdapter: ActBannerAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_activities
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Loads at once; pull-to-refresh reuses the same request, and finishRefresh stops the spinner
     * after an error or a non-null result.
     */
    override fun onEvent() {
        requestData()
        refresh_lay.setOnRefreshListener {
            requestData()
        }

        // Scrolls the list to its first position and re-expands the app bar so the banner is
        // visible again.
        iv_go_top.setOnClickListener {
            tlv.setRecyclerViewPosition(0)
            abl.setExpanded(true)
        }

        tv_act_rule.setOnClickListener {
            // Does nothing until bindData has stored a rule text from the first jsonData entry.
            ruleText?.let { text ->
                MallActRulePopWindow(BaseApplication.getCompanionContext()!!)
                    .setContent(text)
                    .showPopupWindow()
            }
        }
        tlv.setOnLastViewAtTopListener {
            // Visibility is only written when the reported state differs from the current one, so
            // repeated callbacks with the same value change nothing.
            if ((iv_go_top.visibility == View.VISIBLE) != it) {
                iv_go_top.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        // Collapsing the app bar gives the list the full height when the user switches tabs.
        tlv.setOnTabSelectListener {
            abl.setExpanded(false)
        }
    }

    /**
     * Injected in onInitView; while null, both promotion calls are skipped through the safe calls.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        mIsDispatchTouch = false
        // Injection has to happen before onEvent, whose requestData reads mActivitiesVersion.
        ARouter.getInstance().inject(this)
        toolbar = findViewById(R.id.toolbar)
        refresh_lay = findViewById(R.id.refresh_lay)
        abl = findViewById(R.id.abl)
        cl_root = findViewById(R.id.cl_root)
        banner_top = findViewById(R.id.banner_top)
        tv_act_rule = findViewById(R.id.tv_act_rule)
        ll_content = findViewById(R.id.ll_content)
        tlv = findViewById(R.id.tlv)
        iv_go_top = findViewById(R.id.iv_go_top)

        toolbar.setOnBackClickListener {
            finish()
        }
        banner_top.setIntercept(false)
        if (bannerAdapter == null) {
            bannerAdapter = ActBannerAdapter(null, false)
            //为banner设置适配器
            banner_top.setAdapter(bannerAdapter)
        }
        // The indicator is set here and set again after every banner data update in
        // updateBannerRatio.
        setupBannerIndicator()
        banner_top
            .setOnBannerListener { data, position ->
                if (data != null) {
                    // Banner items are cast to InternalActivitiesDTO; clicks on null data are
                    // ignored.
                    MallActivitiesLogicUtil.jump2Page(
                        data as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO,
                        mActivitiesVersion
                    )
                }
            }
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
    }


    /**
     * The last bound bean; the promotion callbacks edit its nested items in place and send it to
     * the list again.
     */
    private var activitiesBean: MallActivitiesHomeBean? = null

    private var ruleText: String? = null

    private fun bindData(bean: MallActivitiesHomeBean) {
        // When a refresh returns a bean equal to the stored one, the list, banner and toolbar are
        // not rebuilt.
        if (activitiesBean == bean) return
        activitiesBean = bean
        tlv.setActivitiesVersion(mActivitiesVersion)
        tlv.setData(bean)
        updateBannerRatio(bean)
        // Uses the first jsonData entry's bgColor, with R.color.c_ffffff given as the default.
        ll_content.setBackgroundColor(
            ContextCompatUtils.parseColorOrDefault(
                bean.jsonData?.firstOrNull()?.bgColor,
                R.color.c_ffffff
            )
        )
        ruleText = bean.jsonData?.firstOrNull()?.ruleTxt
        toolbar.setTitle(bean.name ?: "")
        //布局类型为12的条目需要查询最近抢购
        bean.jsonData?.let { list ->
            if (list.isNotEmpty() && list[0].data.isNullOrEmpty().not()) {
                // Only the first entry's data list is searched, and only its first item with
                // layoutType 12 starts the promotion lookup.
                val firstOrNull = list[0].data?.firstOrNull { item ->
                    item.layoutType != null && item.layoutType == 12
                }
                firstOrNull?.let {
                    getRecentPromotion(it)
                }
            }
        }
    }

    private fun requestData() {
        // The error observer only stops the refresh; the success observer binds a non-null item
        // and then stops it.
        viewModel.observeActivities(
            mActivitiesVersion,
            bizType,
            this@MallActivitiesActivity,
            Observer { responseThrowable ->
                finishRefresh()
            },
            Observer { item ->
                if (item != null) {
                    bindData(item as MallActivitiesHomeBean)
                    finishRefresh()
                }
            })
    }

    private fun finishRefresh() {
        // Skips finishRefresh when the layout already reports RefreshFinish.
        if (refresh_lay.state != RefreshState.RefreshFinish) {
            refresh_lay.finishRefresh()
        }
    }

    private fun updateBannerRatio(it: MallActivitiesHomeBean) {
        val jsonDataDTOS = it.jsonData
        // Returns early without banner data, which leaves the banner, its ratio and its indicator
        // as they were.
        if (jsonDataDTOS.isNullOrEmpty() || jsonDataDTOS[0].data.isNullOrEmpty()) return
        val bannerIdx = 0
        // bannerIdx is used for both indexes, so the banner comes from the first item of the first
        // entry.
        val baseActivitiesDTO = jsonDataDTOS[bannerIdx].data[bannerIdx]
        bannerAdapter?.updateData(baseActivitiesDTO.data)
        if (baseActivitiesDTO.data.isNullOrEmpty().not()) {
            banner_top.setCurrentItem(1, false)
        }
        // Copies cl_root's constraints, changes only the banner's ratio and applies them back;
        // without modelWidth and modelHeight, the copy is applied unchanged. For example, 750 and
        // 300 give "h,750:300", so a 1080 px wide banner is 432 px tall. Negative sizes are raised
        // to 0.
        val set = ConstraintSet()
        set.clone(cl_root)
        if (baseActivitiesDTO.modelWidth != null && baseActivitiesDTO.modelHeight != null) {
            set.setDimensionRatio(
                R.id.banner_top,
                "h,${baseActivitiesDTO.modelWidth?.coerceAtLeast(0)}:${
                    baseActivitiesDTO.modelHeight?.coerceAtLeast(0)
                }"
            )
        }
        set.applyTo(cl_root)
        setupBannerIndicator()
    }

    private fun setupBannerIndicator() {
        // Sets 5dp dots spaced 9dp apart, colors the selected dot c_C1282D and the others
        // c_FBF9FF, and makes the banner page every 3000 ms.
        banner_top.setIndicator(CircleIndicator(BaseApplication.getCompanionContext()))
            .setIndicatorWidth(
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5),
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5)
            )
            .setIndicatorHeight(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5))
            .setIndicatorSpace(
                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp9)
            )
            .setIndicatorSelectedColor(ContextCompatUtils.getColor(R.color.c_C1282D))
            .setIndicatorNormalColor(ContextCompatUtils.getColor(R.color.c_FBF9FF))
            .setLoopTime(3000L)
    }

    /**
     * The call is bound to the activity lifecycle. A null promotion, or one without an id, clears
     * any existing sec-kill list and redraws; otherwise the products for that id are requested.
     */
    private fun getRecentPromotion(item: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO) {
        (mMallServices?.getRecentPromotion() as Flowable<SecKillConfirmDto>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<SecKillConfirmDto>() {
                override fun onSuccess(t: SecKillConfirmDto?) {
                    if (t == null || t.id == null) {
                        if (item.secKillList != null) {
                            item.secKillList = null
                            tlv.setData(activitiesBean)
                        }
                    } else {
                        getPromotionProduct(item, t)
                    }
                }

                // On an error any old sec-kill list is dropped, and the list is redrawn only if
                // something changed.
                override fun onError(ex: ResponseThrowable) {
                    if (item.secKillList != null) {
                        item.secKillList = null
                        tlv.setData(activitiesBean)
                    }
                }

            })
    }

    /**
     * Only called with a promotion whose id was checked as non-null, so bean.id!! holds here.
     */
    private fun getPromotionProduct(
        item: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO,
        bean: SecKillConfirmDto
    ) {
        (mMallServices
            ?.getSecKillProducts(bean.id!!) as Flowable<List<MallHomeInternalBean.MallHomeSecKillDto>>?)?.compose(bindToLifecycle())
            ?.subscribe(object :
                RxSubscriber<List<MallHomeInternalBean.MallHomeSecKillDto>>() {
                override fun onSuccess(list: List<MallHomeInternalBean.MallHomeSecKillDto>?) {
                    // A non-empty result replaces secKillList and redraws; an empty or null result
                    // clears the list only if one was set.
                    if (!list.isNullOrEmpty()) {
                        item.secKillList = list
                        tlv.setData(activitiesBean)
                    } else if (item.secKillList != null) {
                        item.secKillList = null
                        tlv.setData(activitiesBean)
                    }
                }

                // As with an empty result, an error removes a stale sec-kill list and redraws.
                override fun onError(ex: ResponseThrowable?) {
                    if (item.secKillList != null) {
                        item.secKillList = null
                        tlv.setData(activitiesBean)
                    }
                }
            })
    }
}

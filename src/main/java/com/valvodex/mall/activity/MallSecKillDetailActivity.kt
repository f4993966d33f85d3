/*
 * Shows the detail page of one flash-sale product, taken from a MallHomeSecKillDto passed in the
 * intent. onInitView binds the views, reads that extra and sets up the banner and the description
 * list. onResume, each countdown end and a refresh event all call loadDetail, which fetches the
 * promotion detail through MallServices and fills the images, prices, description, buy button and
 * spec lists. A buy click routes by promotion state, login and existing order, and may open a spec
 * popup; its buy button writes the chosen count and attributes into the detail and opens the order
 * page. A null result or an error swaps the whole root for an empty-state view.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.ScreenUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setVisibleState
import com.valvodex.mall.R
import com.valvodex.mall.adapter.BannerImgAdapter
import com.valvodex.mall.adapter.SecKillDetailAdapter
import com.valvodex.mall.view.indicator.SecKillNumIndicator
import com.valvodex.mall.view.widget.MallDetailSpecPopWindow
import com.valvodex.mall.view.widget.MallSecKillSpecPopWindow
import com.valvodex.model.event.MallSecKillDetailEvent
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.valvodex.model.mall.MallHomeInternalBean.MallHomeSecKillDto
import com.valvodex.model.mall.ProductDetailBean.SkuListDTO
import com.valvodex.model.mall.PromotionProductDetailDto
import com.flyco.roundview.RoundTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.toast.ToastUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import java.io.Serializable

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.Subscribe

/**
 * 秒杀详情
 */
@Route(path = "/mall/activities/MallSecKillDetailActivity", name = "秒杀详情页")
class MallSecKillDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var detailRecyclerView: RecyclerView
    private lateinit var buyNowButton: RoundTextView
    private lateinit var waitStartText: TextView
    private lateinit var waitStartCountdown: CountdownView
    private lateinit var waitStartGroup: Group
    private lateinit var scrollTopImage: ImageView
    private lateinit var backImage: ImageView
    private lateinit var refreshCountdown: CountdownView
    private lateinit var nameText: TextView
    private lateinit var redPriceText: TextView
    private lateinit var grayPriceText: TextView
    private lateinit var rootLayout: CoordinatorLayout

    /**
     * Set only from the intent extra; loadDetail does nothing while this is null.
     */
    private var secKillDto: MallHomeSecKillDto? = null

    private var bannerAdapter: BannerImgAdapter? = null
    /**
     * The banner adapter is built on this very list, so loadDetail clears and refills it and
     * refreshBanner then notifies the adapter.
     */
    val mBannerImgs = arrayListOf<String?>()

    private val gson = Gson()
    /**
     * Product-level images, refilled on each load and used for any sku that has no images of its
     * own.
     */
    val albumPics = ArrayList<String>()
    /**
     * Keyed by sku id as a string; each value starts with that sku's main pic. Entries are
     * overwritten on later loads but never removed.
     */
    val skuPicsMap = HashMap<String, List<String>?>()
    var skuList: List<SkuListDTO>? = null

    /**
     * Filled by ARouter.inject in onInitView; loadDetail returns early while it is null.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    var detailAdapter: SecKillDetailAdapter? = null

    var attrSalesMap: Map<String, List<String>>? = null
    /**
     * Reset to null after each load unless it is showing, so the next open rebuilds it with fresh
     * data.
     */
    var specPopWindow: MallSecKillSpecPopWindow? = null

    /**
     * Non-null exactly while the empty state is on screen; detailViews holds the root's removed
     * children until then.
     */
    private var emptyView: View? = null
    private val detailViews = ArrayList<View>()

    var selectedSku: SkuListDTO? = null
    var promotionDetail: PromotionProductDetailDto? = null

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var banner: Banner<String?, BannerImgAdapter>
    private lateinit var bannerIndicator: SecKillNumIndicator
    private lateinit var scrollView: NestedScrollView

    val screenWidth by lazy { com.blankj.utilcode.util.ScreenUtils.getScreenWidth() }

    /**
     * The TypeToken keeps the generic list type, so Gson yields an ArrayList of String from a JSON
     * string array.
     */
    private fun gson2List(jsonStr: String?): ArrayList<String>? {
        return gson.fromJson(jsonStr, object : TypeToken<ArrayList<String>>() {}.type)
    }

    /**
     * Used for the album, per-sku images and the detail description, each stored as a JSON string
     * array.
     */
    private fun parseSkuList(str: String?): List<String>? {
        return gson2List(str)
    }

    override fun getLayoutId(): Int = R.layout.activity_mall_seckill_detail
    override fun getView(): BaseView<Any>? = null
    override fun onEvent() {
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            val i = screenWidth / 3
            if(scrollY >= i){
                if(scrollTopImage.visibility != View.VISIBLE){
                    scrollTopImage.setVisibleState(true)
                }
            }else{
                if(scrollTopImage.visibility == View.VISIBLE){
                    scrollTopImage.setVisibleState(false)
                }
            }
        }

        scrollTopImage.setOnClickListener { scrollToTop() }

        backImage.setOnClickListener { finish() }

        // Acts only while promotion state is 0; in other states a click does nothing. The checks
        // run in order: login, then existing order, then remaining count.
        buyNowButton.setOnClickListener {
            if (promotionDetail?.promotionDto?.state == 0) {
                // A visitor login counts as not logged in and goes to the login page with type 5.
                if (!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()) {
                    ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")
                        .withInt("p_login_type", 5).navigation()
                } else if (promotionDetail?.orderId != null) {
                    ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity")
                        .withLong("p_order_id", promotionDetail?.orderId!!).navigation()
                } else if ((promotionDetail?.seckillCount ?: 0) > 0) {
                    showSpecPopWindow()
                }
            }
        }
    }

    override fun onInitView(bundle: Bundle?) {
        // Fills the autowired mMallServices that loadDetail depends on.
        ARouter.getInstance().inject(this)

        nameText = findViewById(R.id.tv_p_name)
        rootLayout = findViewById(R.id.rootView)
        redPriceText = findViewById(R.id.tv_price_red)
        grayPriceText = findViewById(R.id.tv_price_gray)
        appBarLayout = findViewById(R.id.app_bar)
        collapsingToolbarLayout = findViewById(R.id.toolbar_layout)
        banner = findViewById(R.id.banner)
        bannerIndicator = findViewById(R.id.banner_indicator)
        scrollView = findViewById(R.id.sv)
        detailRecyclerView = findViewById(R.id.rv_detail)
        buyNowButton = findViewById(R.id.tv_buy_now)
        waitStartText = findViewById(R.id.tv_wait_start)
        waitStartCountdown = findViewById(R.id.cd_wait_start)
        waitStartGroup = findViewById(R.id.gp_wait_start)
        scrollTopImage = findViewById(R.id.iv_scroll_top)
        backImage = findViewById(R.id.iv_back)
        refreshCountdown = findViewById(R.id.cd_refresh)

        // Sets skuId, which later picks the banner images and the default sku.
        getIntentData()
        setupBanner()

        // Starts with no data; the description image list is set after a successful load.
        detailAdapter = SecKillDetailAdapter(null)
        detailRecyclerView.adapter = detailAdapter
    }

        /**
         * Leaves secKillDto null and skuId empty when the extra is missing.
         */
        private fun getIntentData() {
            val intent: Intent? = intent
            if (null != intent) {
                val obj = intent.getSerializableExtra("p_seckill_dto")
                if (null != obj) {
                    secKillDto = obj as MallHomeSecKillDto
                }
            }
            if (null != secKillDto) {
                skuId = secKillDto?.skuId.toString()
            }
        }

        // Prefer the entry sku when it has stock, then any sku with stock, then the first sku
        private fun pickDefaultSku(): SkuListDTO? {
            // partition splits the skus into those with non-null stock whose id string equals
            // skuId, and all others. Example: skuId "12", sku 12 with stock 0 and sku 13 with
            // stock 5 gives sku 13. With a null skuList the result is null.
            return skuList?.partition { it.stock != null && it.id?.toString() ?: -1 == skuId }
                ?.let { (list1, list2) ->
                    list1.firstOrNull()?.takeIf { it.stock!! > 0 } ?: list2.firstOrNull { it.stock != null && it.stock!! > 0 }
                } ?: skuList?.firstOrNull()
        }

        /**
         * Returns early if already shown. It moves every child of the root into detailViews, then
         * adds the empty layout, whose toolbar back button finishes the activity.
         */
        private fun showEmptyView() {
            if (this.emptyView != null) return
            for (i in 0 until rootLayout.childCount) detailViews.add(rootLayout.getChildAt(i))
            rootLayout.removeAllViews()
            val emptyView = LayoutInflater.from(BaseApplication.appContext)
                .inflate(R.layout.view_goods_no_data, rootLayout, false)
            emptyView.findViewById<TextView>(R.id.tv_empty).text  = getString(R.string.no_goods)
            emptyView.findViewById<ComToolBar>(R.id.toolbar_empty).setBackClickListener { finish() }
            rootLayout.addView(emptyView)
            this.emptyView = emptyView
        }

        /**
         * Does nothing unless the empty view is shown; the saved children go back in their saved
         * order.
         */
        private fun hideEmptyView() {
            val view = emptyView ?: return
            rootLayout.removeView(view)
            emptyView = null
            detailViews.forEach { rootLayout.addView(it) }
            detailViews.clear()
        }

        /**
         * The second setIndicator passes false, so bannerIndicator stays where the layout places
         * it rather than being added into the banner.
         */
        fun setupBanner() {
            bannerAdapter = BannerImgAdapter(mBannerImgs)
            banner.setAdapter(bannerAdapter)
            banner.setIndicator(CircleIndicator(BaseApplication.appContext))
            banner.setIndicator(bannerIndicator, false)
        }

        /**
         * Sets cartType to 0 on the shared detail object, passes it as a Serializable, and
         * finishes so that back does not return here.
         */
        fun navigateToOrder(bean: PromotionProductDetailDto) {
            bean?.cartType = 0
            ARouter.getInstance().build("/mall/activities/MallSecondsKillOrderActivity")
                .withSerializable("p_pre_po_data", bean as Serializable).navigation()
            finish()
        }

        /**
         * Returns silently without the dto or the service. bindToLifecycle ties the subscription
         * to this activity's lifecycle. Each call rebuilds the page state from the response.
         */
        fun loadDetail() {
            if (secKillDto == null || mMallServices == null) return

            val promotionDetail =
                (mMallServices?.getSkuPrice(secKillDto!!.id, secKillDto!!.skuId) as Flowable<PromotionProductDetailDto>?)?.compose(bindToLifecycle())
            if (promotionDetail != null) {
                promotionDetail.subscribe(object :
                    RxSubscriber<PromotionProductDetailDto>() {
                    override fun onSuccess(t: PromotionProductDetailDto?) {
                        if (t == null) {
                            // The whole root is replaced until a later successful load restores
                            // the detail views.
                            showEmptyView()
                            return
                        }

                        hideEmptyView()

                        this@MallSecKillDetailActivity.promotionDetail = t
                        // An open popup is kept so the user's choice in it is not lost
                        // mid-selection.
                        if (specPopWindow?.isShowing() != true) specPopWindow = null

                        val pD = t.productDetail
                        // Cleared first so images from an earlier load do not pile up.
                        this@MallSecKillDetailActivity.albumPics.clear()
                        if(!TextUtils.isEmpty(pD?.albumMobilePics)){
                            parseSkuList(pD?.albumMobilePics)?.run {
                                this@MallSecKillDetailActivity.albumPics.addAll(this)
                            }
                        }

                        val pDD = t.productDetail?.skuList
                        // Images and skuList are updated only for a non-empty sku list; otherwise
                        // the previous skuList stays.
                        if (pDD != null && !pDD.isEmpty() && t.productDetail?.skuList != null) {
                            t.productDetail?.skuList?.forEach { sl ->
                                val skuPics = parseSkuList(sl.albumMobilePics)
                                val temp = ArrayList<String>()
                                // For example, a sku with pic "a" and no own album, with album
                                // ["x","y"], maps to ["a","x","y"].
                                temp.add(sl.pic)
                                if(skuPics.isNullOrEmpty()){
                                    temp.addAll(albumPics)
                                }else{
                                    temp.addAll(skuPics)
                                }
                                this@MallSecKillDetailActivity.skuPicsMap[sl.id.toString()] = temp.toList()
                            }
                            this@MallSecKillDetailActivity.skuList = t.productDetail?.skuList
                        }

                        // The banner shows only the entry sku's images; with no entry for skuId it
                        // ends up empty.
                        val currentSkuImgList = this@MallSecKillDetailActivity.skuPicsMap[skuId]
                        this@MallSecKillDetailActivity.mBannerImgs.clear()
                        currentSkuImgList?.takeIf { it.isNotEmpty() }?.let {
                            this@MallSecKillDetailActivity.mBannerImgs.addAll(it)
                        }
                        this@MallSecKillDetailActivity.refreshBanner()

                        nameText.text = t.name
                        // A null price shows as empty text; the grey original price is drawn
                        // struck through.
                        redPriceText.text = t.seckillPrice?.formatMoneyString() ?: ""
                        grayPriceText.text = t.price?.formatMoneyString() ?: ""
                        grayPriceText.paintFlags = grayPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        // detailDesc is parsed as a JSON array of strings; an empty array leaves
                        // the adapter's list unchanged.
                        t.productDetail?.detailDesc?.takeIf { !TextUtils.isEmpty(it) }
                            ?.run {
                                parseSkuList(this)?.takeIf { it.isNotEmpty() }
                                    ?.run { detailAdapter?.setList(this.toMutableList()) }
                            }

                        updateBuyButton(t)
                        // The buy button is set before the default sku is picked; attrsList is
                        // rebuilt only when attrSalesMap is non-empty, otherwise the old list
                        // stays.
                        selectedSku = pickDefaultSku()
                        t.productDetail?.attrSalesMap?.takeIf { it.isNotEmpty() }?.run {
                            attrSalesMap = t.productDetail?.attrSalesMap
                            this@MallSecKillDetailActivity.attrsList.clear()
                            attrSalesMap?.forEach { (attr, options) ->
                                val data = ArrayList<MallCategoryAttrsBean.AttrsBean>()
                                options.forEach {
                                    // Each option value becomes one AttrsBean; the options list is
                                    // also kept whole on the parent bean.
                                    data.add(MallCategoryAttrsBean.AttrsBean(it, false, true))
                                }
                                this@MallSecKillDetailActivity.attrsList.add(MallCategoryAttrsBean(attr, data, options))
                            }
                        }

                    }

                    // Errors get the same empty state as a null result.
                    override fun onError(e: ResponseThrowable?) {
                        showEmptyView()
                    }

                })
            }

        }

        /**
         * Resets the button to visible and orange and hides the wait group first, so every branch
         * starts from the same base; any other state keeps that base.
         */
        fun updateBuyButton(bean: PromotionProductDetailDto) {
            buyNowButton.visibility = View.VISIBLE
            buyNowButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FD6906))

            waitStartGroup.visibility = View.GONE

            when (bean.promotionDto?.state) {
                0 -> {
                    // An existing order takes priority over stock, and no refresh countdown is
                    // started for it.
                    if (bean.orderId != null) {
                        buyNowButton.text = getString(R.string.seckill_see_order)
                        return
                    }

                    // A null count counts as 0: the button turns pale, yet the refresh countdown
                    // still runs.
                    if ((bean.seckillCount ?: 0) <= 0) {
                        buyNowButton.text = getString(R.string.seckill_sell_out)
                        buyNowButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FED1B3))
                        setupRefreshCountdown(bean)
                        return
                    }

                    buyNowButton.text = getString(R.string.buy_immediately)
                    setupRefreshCountdown(bean)
                }

                1 -> {
                    // A null remainTime starts the wait countdown at 0; on its end the page
                    // reloads.
                    waitStartCountdown.start(bean.promotionDto?.remainTime ?: 0L)
                    waitStartCountdown.setOnCountdownEndListener {
                        loadDetail()
                    } //倒计时结束后重新请求

                    waitStartGroup.visibility = View.VISIBLE
                    buyNowButton.text = ""
                    buyNowButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FED1B3))
                }

                2 -> {
                    buyNowButton.text = getString(R.string.seckill_sell_over)
                    buyNowButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FED1B3))
                }

                else -> {}
            }
        }

        /**
         * No countdown starts when remainTime is null; when it runs out the detail reloads.
         */
        fun setupRefreshCountdown(bean: PromotionProductDetailDto) {
            if (bean.promotionDto?.remainTime != null) {
                refreshCountdown.start(bean.promotionDto!!.remainTime!!.toLong())
                refreshCountdown.setOnCountdownEndListener { loadDetail() } // 倒计时结束后重新请求

            }
        }

        /**
         * Posted so it runs after pending layout; the app bar is expanded too, since it collapses
         * apart from the scroll view.
         */
        private fun scrollToTop() {
            scrollView.post {
                scrollView.fullScroll(View.FOCUS_UP)
                appBarLayout.setExpanded(true)
            }
        }

        /**
         * Jumps to position 1 without animation, then tells the adapter that mBannerImgs changed.
         */
        private fun refreshBanner() {
            banner.setCurrentItem(1, false)
            bannerAdapter?.notifyDataSetChanged()
        }

        /**
         * Set by the popup's onMessage; while non-empty, the popup's buy button only shows it as a
         * toast.
         */
        var specErrorMessage = ""
        /**
         * Taken from the intent dto; key into skuPicsMap and the first choice in pickDefaultSku.
         */
        var skuId = ""

        /**
         * Rebuilt in loadDetail from attrSalesMap, one entry per attribute name.
         */
        var attrsList = ArrayList<MallCategoryAttrsBean>()

        /**
         * Returns without showing anything when there are neither attributes nor skus.
         */
        fun showSpecPopWindow() {
            val type = MallSecKillSpecPopWindow.TYPE_DEFAULT

            if (attrsList.isEmpty() && skuList.isNullOrEmpty()) return

            // A null seckillLimit gives the popup a limit of 1.
            if (specPopWindow == null) {
                // The window is built only on the first call after each loadDetail. Later calls
                // reuse it, so the spec and count chosen in it stay.
                specPopWindow = MallSecKillSpecPopWindow(this@MallSecKillDetailActivity).setSpecList(attrsList)
                    .setAttrSalesMap(attrSalesMap).setSpecData(skuList, selectedSku)
                    .setLimitNum(promotionDetail?.seckillLimit ?: 1)
                    .setSelectSpecListener(object : MallSecKillSpecPopWindow.OnSelectSpecListener {
                        override fun onSkuChanged(skuBean: SkuListDTO?) {
                        }

                        // A null message clears the stored error, which lets buying go on.
                        override fun onMessage(str: String?) {
                            this@MallSecKillDetailActivity.specErrorMessage = str ?: ""
                        }

                    }).setBtnClickListener(object : MallSecKillSpecPopWindow.OnBtnClickListener {
                        override fun onBtnClick(
                            btnType: Int,
                            skuBean: SkuListDTO?,
                            buyNum: Int
                        ) {
                            if (!TextUtils.isEmpty(this@MallSecKillDetailActivity.specErrorMessage)) {
                                ToastUtils.show(this@MallSecKillDetailActivity.specErrorMessage)
                                return
                            }

                            // Only TYPE_BUY_NOW is handled; the chosen count and the sku's
                            // attribute values are written into promotionDetail, and nothing
                            // happens if it is null.
                            if (btnType == MallDetailSpecPopWindow.TYPE_BUY_NOW) {
                                specPopWindow?.dismiss()
                                promotionDetail?.let {
                                    it.selectNum = buyNum
                                    it.skuAttrValues = skuBean?.skuAttrValues
                                    navigateToOrder(it)
                                }

                            }
                        }

                    })
            }

            // Shows the window only when it is not already on screen, with input-method adjustment
            // turned off.
            if (specPopWindow?.isShowing() == false) {
                specPopWindow?.showLayout(type)?.setAdjustInputMethod(false)?.showPopupWindow()
            }
        }

        /**
         * An EventBus handler; it reloads only when the event's isRefresh is true.
         */
        @Subscribe
        fun  onSubscribeRefresh(bean: MallSecKillDetailEvent?){
            if(bean?.isRefresh == true){
                loadDetail()
            }
        }

        /**
         * Reloads on every resume, so after login or an order the page reflects the new state.
         */
        override fun onResume() {
            super.onResume()
            loadDetail()
        }

    }

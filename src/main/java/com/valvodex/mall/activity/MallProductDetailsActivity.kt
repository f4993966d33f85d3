/*
 * Shows one product's detail page for the SKU id passed in the "p_sku_id" extra and lets the user
 * pick a spec, add to cart, buy, collect, share and claim coupons. onInitView binds views and
 * adapters, then onEvent wires the clicks and calls loadProductDetail, whose success handler fills
 * the images, price, labels, specs and details and starts the comment, protection and coupon
 * requests. The active SKU is held in currentSku and currentSkuId; the spec popup's selection
 * callback changes it and reruns the same price, label, image, favorite and coupon binders. Every
 * network call goes through mMallServices bound to the activity lifecycle, and most user actions
 * first require a non-visitor login. Scroll position drives the price/detail tabs, the
 * scroll-to-top icon and banner auto-looping.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.ScreenUtil
import com.base.module_common.extension.runSafely
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.formatPlainDecimal
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.util.AnimUtil
import com.base.module_common.widget.NoviceGiftPopWindow
import com.valvodex.mall.R
import com.valvodex.mall.adapter.BannerImgAdapter
import com.valvodex.mall.adapter.DetailDetailAdapter
import com.valvodex.mall.adapter.DetailSpecAdapter
import com.valvodex.mall.utils.getStarDrawable
import com.valvodex.mall.view.MallCouponPopWindow
import com.valvodex.mall.view.indicator.NumIndicator
import com.valvodex.mall.view.widget.MallDetailSpecPopWindow
import com.valvodex.mall.view.widget.MallProtectionPopWindow
import com.valvodex.mall.view.widget.ShareGoodsPopWindow
import com.valvodex.model.event.FromLoginEvent
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.mall.CouponItemDTO
import com.valvodex.model.mall.DictByNameProtectionBean
import com.valvodex.model.mall.LabelConfig
import com.valvodex.model.mall.MallBags
import com.valvodex.model.mall.MallCategoryAttrsBean
import com.valvodex.model.mall.MallDetailCartBean
import com.valvodex.model.mall.MallDetailSpecBean
import com.valvodex.model.mall.MallGiftCoupon
import com.valvodex.model.mall.MallProtectionType
import com.valvodex.model.mall.MallUserInfoBean
import com.valvodex.model.mall.OrderPreAddReqBean
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.ProductDetailBean
import com.valvodex.model.mall.SpuCommentListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.toast.ToastUtils
import com.hyphenate.helpdesk.model.OrderInfo
import com.orhanobut.logger.Logger
import com.youth.banner.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Routed by ARouter under the path shown. It uses a plain BaseModel and BasePresenter, and getView
 * returns null, so all loading is done directly in this activity rather than through a presenter
 * view.
 */
@Route(path = "/mall/activities/MallProductDetailsActivity", name = "商品详情页")
class MallProductDetailsActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Shows the current SKU's atmosphereMobilePic. updateSpecGroups loads an empty URL with
     * requestOption when the SKU has none, which shows the transparent PlaceHolder instead of
     * keeping the previous image.
     */
    private lateinit var mainTagIcon: ImageView
    private lateinit var specIcon: ImageView
    /**
     * Starts with the layout's own visibility and is only made visible by loadProtection when the
     * response has at least one guarantee entry.
     */
    private lateinit var protectionLayout: RoundRelativeLayout
    private lateinit var protectionTitleView: RoundTextView
    private lateinit var protectionText: TextView
    private lateinit var protectIcon: ImageView
    /**
     * Hidden by loadProductDetail when buildAttrList yields no attribute rows; otherwise
     * specRecycler shows those rows.
     */
    var specLayout: RoundLinearLayout? = null
    /**
     * Tapping it expands or collapses specRecycler. Its view tag doubles as the expanded flag (see
     * onSpecToggleClick).
     */
    private var specTitleLayout: LinearLayout? = null
    private var specArrowIcon: ImageView? = null
    private var specRecycler: RecyclerView? = null
    /**
     * Its top edge, minus the height of contentLayout, is the scroll offset that separates the
     * price tab from the detail tab, in both onScrollChanged and scrollToDetailTab.
     */
    private var detailRecycler: RecyclerView? = null
    private var rootView: CoordinatorLayout? = null
    private var scrollView: NestedScrollView? = null
    private var appBar: AppBarLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var priceTab: TextView? = null
    var mViewPLine: View? = null
    private var detailTab: TextView? = null
    var mViewDLine: View? = null
    /**
     * Made visible when isNoStockProduct finds no SKU with stock. groupBtn is hidden in the same
     * case.
     */
    var emptyGoodsView: TextView? = null
    /**
     * Product-level album images parsed from the product's albumMobilePics JSON. They are used as
     * the fallback image list for any SKU that has no album of its own.
     */
    val pageCartList = ArrayList<String?>()
    /**
     * Maps each SKU id, as a string, to that SKU's banner images: its pic first, then its own
     * album or, when that is empty, pageCartList. The string key lets it be looked up directly
     * with the skuId extra.
     */
    val skuImagesMap: HashMap<String, List<String?>> = HashMap()

    /**
     * Injected by ARouter.inject in onInitView. Every request here is guarded with ?. or let, so a
     * missing service silently skips the request.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    /**
     * Sale-attribute name to its value list, taken from the product. loadProductDetail turns it
     * into specList, and it is also passed to the spec popup.
     */
    var attrSalesMap: Map<String, List<String>>? = null
    var nameView: TextView? = null
    var subTitleView: TextView? = null
    private var priceRedView: TextView? = null
    private var priceGrayView: TextView? = null
    var tagLayout: LinearLayout? = null
    private var banner: Banner<String?, BannerImgAdapter>? = null
    /**
     * Current banner image list. loadProductDetail and onSkuImagesSet change it in place, and each
     * change is followed by refreshBanner so the adapter redraws. Index 0 also serves as the share
     * cover and the customer-service image.
     */
    val bannerImages = ArrayList<String?>()
    private var bannerAdapter: BannerImgAdapter? = null
    var specAdapter: DetailSpecAdapter? = null
    var detailAdapter: DetailDetailAdapter? = null
    private val gson = Gson()
    /**
     * Set from the product bean before loadComments runs. loadComments parses it as an Int, and
     * the comment page receives it as "p_product_id".
     */
    var productId: String? = ""
    var totalScoreView: TextView? = null
    var commentCountView: TextView? = null
    /**
     * The product's commentStar value, kept so onCommentClick can pass it to the comment page.
     */
    var score = 0.0
    var commentCount: Int = 0
    private var specRoundLayout: RoundRelativeLayout? = null
    private var specTitleView: TextView? = null
    private var specContentView: TextView? = null
    private var addCartView: TextView? = null
    private var buyNowView: TextView? = null
    private var collectIcon: ImageView? = null
    private var cartAmountView: RoundTextView? = null
    /**
     * Requested SKU id from the intent. If it is empty, loadProductDetail returns at once and the
     * page stays unfilled. It is also the key for tracking reports and the customer-service item
     * URL.
     */
    var skuId = ""
    private var bottomTabLayout: ConstraintLayout? = null
    private lateinit var shopCartView: TextView
    private lateinit var topBarView: View
    private var shopCartIcon: ImageView? = null
    private var discussLayout: RoundRelativeLayout? = null
    private var serviceIcon: ImageView? = null
    private lateinit var serviceView: TextView
    private lateinit var scrollTopIcon: ImageView
    private lateinit var backIcon: ImageView
    private lateinit var searchEdit: ClearEditText
    private lateinit var searchView: RoundTextView
    private lateinit var shareIcon: ImageView
    /**
     * One MallCategoryAttrsBean per attrSalesMap entry, built once when the product loads and
     * handed to the spec popup when it is first created.
     */
    val specList: ArrayList<MallCategoryAttrsBean> = arrayListOf()
    /**
     * Created lazily by showSpecPopup and dropped in onStop. After returning to the page, the next
     * open rebuilds it from the current currentSku.
     */
    var specPopWindow: MallDetailSpecPopWindow? = null
    /**
     * 0 means collected (see isCollected); any other value means not collected. It is mirrored
     * from the selected SKU by onSkuFavoriteChanged and toggled by loadFavorite.
     */
    var favoriteState = 1
    /**
     * List price of the current SKU, set by bindPrice. Sharing compares it with sharePrice.
     */
    private var price = 0.0
    var starIcon: ImageView? = null
    var currentSku: ProductDetailBean.SkuListDTO? = null
    /**
     * -1 until onSkuFavoriteChanged stores a SKU's id. The -1 value makes loadGiftCoupons skip and
     * makes onCollectClick fall back to defaultSkuId.
     */
    var currentSkuId = -1L
    /**
     * Set by updateSpecGroups on the first bind, only when the chosen SKU has no attribute values;
     * then it holds the first SKU's id for onCollectClick.
     */
    private var defaultSkuId = -1L
    var groupBtn: Group? = null
    /**
     * Last error message reported by the spec popup. While it is non-empty, the popup buttons only
     * toast it and do nothing else.
     */
    var skuSpecText = ""
    private var sharePrice = 0.0
    private var couponContainer: RoundRelativeLayout? = null
    private var couponLayout: RoundLinearLayout? = null
    var couponPopWindow: MallCouponPopWindow? = null
    /**
     * The product's SKUs, kept only when the list is non-empty. getDefaultSku, the spec popup and
     * the favorite updates all read it.
     */
    var skuList: List<ProductDetailBean.SkuListDTO>? = null
    /**
     * Coupons returned for the current SKU. A non-empty list shows couponContainer and enables
     * opening the coupon popup.
     */
    private var couponList: List<MallGiftCoupon>? = null
    val screenWidth: Int by lazy { com.blankj.utilcode.util.ScreenUtils.getScreenWidth() }
    private var protectionList = ArrayList<MallProtectionType>()
    /**
     * Uses the same transparent drawable for both error and placeholder, so a failed or empty load
     * leaves the image blank.
     */
    val requestOption: RequestOptions by lazy {
        RequestOptions().error(PlaceHolder).placeholder(PlaceHolder)
    }

    /**
     * Fully transparent colour drawable, created on first use by requestOption.
     */
    val PlaceHolder: GradientDrawable by lazy {
        GradientDrawable().apply {
            setColor(
                ContextCompatUtils.getColor(R.color.c_00000000)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_product_details
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Binds every view once, reads the SKU id, and sets up the banner, tabs, scroll listener and
     * the two adapters. Loading starts later, in onEvent.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        //设置Activity是否进行分发事件
        mIsDispatchTouch = false
        // Fills the @Autowired mMallServices. This must run before onEvent issues any request, or
        // every call is skipped.
        ARouter.getInstance().inject(this)
        mainTagIcon = findViewById(R.id.iv_main_tag)
        specIcon = findViewById(R.id.iv_spec)
        protectionLayout = findViewById(R.id.rl_protection)
        protectionTitleView = findViewById(R.id.tv_protection_tit)
        protectionText = findViewById(R.id.tv_protection)
        protectIcon = findViewById(R.id.iv_protect)
        serviceView = findViewById(R.id.tv_service)
        shopCartView = findViewById(R.id.tv_shop_cart)
        topBarView = findViewById(R.id.view_b_top)
        scrollTopIcon = findViewById(R.id.iv_scroll_top)
        backIcon = findViewById(R.id.iv_back)
        searchEdit = findViewById(R.id.et_search)
        searchView = findViewById(R.id.tv_search)
        shareIcon = findViewById(R.id.iv_share_goods)

        // Only a non-null extra replaces skuId, so a missing extra leaves it empty and
        // loadProductDetail will not load anything.
        this.intent?.apply {
            getStringExtra("p_sku_id")?.let {
                skuId = it
            }
        }

        banner = findViewById(R.id.banner)
        // 初始化指示器对象，并传给Banner
        val numIndicator: NumIndicator = findViewById(R.id.banner_indicator)
        specRecycler = findViewById(R.id.rv_spec)
        specLayout = findViewById(R.id.ll_spec)
        specTitleLayout = findViewById(R.id.ll_spec_tit)
        specArrowIcon = findViewById(R.id.iv_spec_arr)
        detailRecycler = findViewById(R.id.rv_detail)
        scrollView = findViewById(R.id.sv)
        appBar = findViewById(R.id.app_bar)
        contentLayout = findViewById(R.id.ll)
        priceTab = findViewById(R.id.tv_p_tit)
        mViewPLine = findViewById(R.id.view_p_line)
        detailTab = findViewById(R.id.tv_d_tit)
        mViewDLine = findViewById(R.id.view_d_line)
        nameView = findViewById(R.id.tv_p_name)
        subTitleView = findViewById(R.id.tv_sub_tit)
        priceRedView = findViewById(R.id.tv_price_red)
        priceGrayView = findViewById(R.id.tv_price_gray)
        tagLayout = findViewById(R.id.ll_tag)
        totalScoreView = findViewById(R.id.tv_total_score)
        commentCountView = findViewById(R.id.tv_score_count)
        specRoundLayout = findViewById(R.id.rl_spec)
        specTitleView = findViewById(R.id.tv_spec)
        specContentView = findViewById(R.id.tv_spec_content)
        addCartView = findViewById(R.id.tv_add_cart)
        buyNowView = findViewById(R.id.tv_buy_now)
        collectIcon = findViewById(R.id.iv_collect)
        cartAmountView = findViewById(R.id.tv_cart_amount)
        discussLayout = findViewById(R.id.rl_discuss)
        shopCartIcon = findViewById(R.id.iv_shop_cart)
        starIcon = findViewById(R.id.iv_star)
        groupBtn = findViewById(R.id.group_btn)
        emptyGoodsView = findViewById(R.id.tv_empty_goods)
        rootView = findViewById(R.id.rootView)
        serviceIcon = findViewById(R.id.iv_service)
        bottomTabLayout = findViewById(R.id.cl_bottom_tab)
        couponContainer = findViewById(R.id.rrl_coupon_container)
        couponLayout = findViewById(R.id.rll_get_coupon)

        bottomTabLayout?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_FFFFFF))
        contentLayout?.setBackgroundColor(
            ContextCompatUtils.getColor(R.color.c_FFFFFF)
        )
        // Runs after banner has been looked up, because initBanner attaches the adapter and the
        // indicator to it.
        initBanner(numIndicator)

        bindTabClicks()

        // Every scroll change reaches onScrollChanged, which picks the highlighted tab, shows or
        // hides the scroll-to-top icon and toggles banner looping.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        })

        // Both adapters start without data. loadProductDetail fills them through setList once the
        // product arrives.
        val newSpecAdapter = DetailSpecAdapter(null)
        specAdapter = newSpecAdapter
        specRecycler?.adapter = newSpecAdapter

        val newDetailAdapter = DetailDetailAdapter(null)
        detailAdapter = newDetailAdapter
        detailRecycler?.adapter = newDetailAdapter
    }

    /**
     * Index 0 highlights the price tab and 1 the detail tab, giving the active one the red colour
     * and a visible underline. Any other value unhighlights both. The underlines use INVISIBLE
     * rather than GONE, so the tab layout does not shift.
     */
    fun updateTabs(i: Int) {
        priceTab?.setTextColor(
            ContextCompatUtils.getColor(
                if (i == 0) R.color.c_F25656 else R.color.c_111113
            )
        )
        mViewPLine?.visibility = if (i == 0) View.VISIBLE else View.INVISIBLE

        detailTab?.setTextColor(
            ContextCompatUtils.getColor(
                if (i == 1) R.color.c_F25656 else R.color.c_111113
            )
        )
        mViewDLine?.visibility = if (i == 1) View.VISIBLE else View.INVISIBLE
    }

    fun bindTabClicks() {
        priceTab?.setOnClickListener {
            onPriceTabClick(it)
        }

        detailTab?.setOnClickListener {
            onDetailTabClick(it)
        }
    }

    private fun onPriceTabClick(view: View) {
        updateTabs(0)
        // post defers the scroll until the view has finished its current work, so a tap does not
        // scroll against a stale layout.
        scrollToTopLater()
    }

    private fun onDetailTabClick(view: View) {
        updateTabs(1)
        scrollToDetailLater()
    }

    fun scrollToDetailLater() {
        scrollView?.post {
            scrollToDetailTab()
        }
    }

    fun scrollToTopLater() {
        scrollView?.post {
            scrollToTopNow()
        }
    }

    /**
     * Does nothing if any of the four views is missing. Otherwise it collapses the app bar and
     * scrolls so the detail list starts just below contentLayout. For example, with
     * detailRecycler.top at 2400 and a header height of 150, it scrolls to 2250, which is exactly
     * the point where onScrollChanged switches to tab 1.
     */
    private fun scrollToDetailTab() {
        if (appBar == null || scrollView == null || detailRecycler == null || contentLayout == null) {
            return
        }

        appBar!!.setExpanded(false)
        scrollView!!.scrollTo(0, detailRecycler!!.top - contentLayout!!.height)
    }

    /**
     * Scrolls the content to its top and re-expands the app bar, undoing what scrollToDetailTab
     * did.
     */
    private fun scrollToTopNow() {
        scrollView?.fullScroll(View.FOCUS_UP)
        appBar?.setExpanded(true)
    }

    fun bindBackClick() {
        backIcon.setOnClickListener {
            finish()
        }
    }

    /**
     * Starts the product request first, then attaches the click handlers. Taps on the spec, cart
     * and buy buttons before the data arrives return early in showSpecPopup because specList and
     * skuList are still empty.
     */
    override fun onEvent() {
        bindBackClick()

        loadProductDetail()

        shareIcon.setOnClickListener {
            onShareClick(it)
        }

        specRoundLayout?.setOnClickListener {
            onSpecClick(it)
        }

        // The add-cart and buy-now buttons both open the spec popup, each with its own button
        // type, rather than acting directly. The action happens in the popup's onBtnClick.
        addCartView?.setOnClickListener {
            onSpecOptionClick(it)
        }

        buyNowView?.setOnClickListener {
            onSpecTypeClick(it)
        }

        specTitleLayout?.setOnClickListener {
            onSpecToggleClick(it)
        }

        collectIcon?.setOnClickListener {
            onCollectClick(it)
        }

        shopCartIcon?.setOnClickListener {
            onCartClick(it)
        }

        shopCartView.setOnClickListener {
            onCartButtonClick(it)
        }

        discussLayout?.setOnClickListener {
            onCommentClick(it)
        }

        // The service icon and the service text open the same customer-service screen.
        serviceIcon?.setOnClickListener {
            openCustomerService()
        }

        serviceView.setOnClickListener {
            openCustomerService()
        }

        scrollTopIcon.setOnClickListener {
            scrollToTopLater()
        }

        // Opens the coupon popup through onCouponAreaClick once coupons for the current SKU exist.
        couponLayout?.setTriggerClick {
            onCouponAreaClick(it)
        }

        // 上报商品浏览来源
        trackPageView()

        // The search field never takes input here; touching it opens the search page (see
        // onSearchTouch).
        searchEdit.setOnTouchListener { v, event ->
            onSearchTouch(v, event)
        }

        searchView.setOnClickListener {
            onSearchClick(it)
        }

        protectionLayout.setOnClickListener {
            onProtectionClick(it)
        }
    }

    /**
     * Refreshes the cart badge and the coupons each time the page comes to the front. On the first
     * resume currentSkuId is still -1, so only the cart count is requested; coupons then come from
     * loadProductDetail.
     */
    override fun onResume() {
        super.onResume()
        loadCartCount()
        loadGiftCoupons(currentSkuId)
    }

    /**
     * Closes the spec popup and drops it before stopping, so it is rebuilt with fresh SKU state
     * the next time it is opened.
     */
    override fun onStop() {
        if (specPopWindow != null) {
            if (specPopWindow!!.isShowing()) {
                specPopWindow!!.dismiss()
            }
            specPopWindow = null
        }
        super.onStop()
    }

    private fun openCart() {
        ARouter.getInstance().build("/mall/activities/MallCartActivity").navigation()
    }

    /**
     * The adapter is built over bannerImages, so the banner shows whatever that list holds at the
     * last refreshBanner.
     */
    fun initBanner(bannerIndicator: NumIndicator) {
        val adapter = BannerImgAdapter(bannerImages)
        bannerAdapter = adapter
        banner?.setAdapter(adapter)?.setIndicator(bannerIndicator, false)
    }

    /**
     * Handles the sticky login event, so an event posted before this page subscribed is still
     * delivered. It acts only when the user is a non-visitor and the event's isLogin value is
     * positive.
     */
    @Subscribe(sticky = true)
    fun onSubscribeIsFromLogin(event: FromLoginEvent?) {
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            if (event != null && event.isLogin > 0) {
                // Removing the sticky event makes the gift check run once per login rather than on
                // every later delivery.
                EventBus.getDefault().removeStickyEvent(event)
                mMallServices?.let {
                    (it.getUserInfo() as Flowable<MallUserInfoBean>?)?.compose(this.bindToLifecycle())
                        ?.subscribe(object : RxSubscriber<MallUserInfoBean?>() {
                            override fun onSuccess(mallUserInfoBean: MallUserInfoBean?) {
                                val giftRegisterMsgDto = mallUserInfoBean?.giftRegisterMsgDto
                                if (giftRegisterMsgDto?.couponItems != null && giftRegisterMsgDto.couponItems.isNotEmpty()) {
                                    // The popup is shown only if at least one coupon item has a
                                    // positive num; the first such item just gates this.
                                    var selectedCouponItem: CouponItemDTO? = null
                                    for (couponItem in giftRegisterMsgDto.couponItems) {
                                        if (couponItem.num > 0) {
                                            selectedCouponItem = couponItem
                                            break
                                        }
                                    }
                                    if (selectedCouponItem != null) {
                                        (mMallServices?.getCommentList(Integer.valueOf("" + giftRegisterMsgDto.id))
                                            ?.retry(2) as Flowable<Any>?)?.compose(this@MallProductDetailsActivity.bindToLifecycle())
                                            ?.subscribe(object : RxSubscriber<Any?>() {
                                                override fun onSuccess(t: Any?) {
                                                }

                                                override fun onError(ex: ResponseThrowable?) {
                                                }
                                            })
                                        // The popup lists every coupon item, including those with
                                        // num 0. Choosing use posts MallHomeEvent and closes this
                                        // page.
                                        val popWindow = NoviceGiftPopWindow(BaseApplication.getAppContext()!!)
                                            .setGiftList(giftRegisterMsgDto.couponItems)
                                        popWindow.setOnUseListener {
                                            EventBus.getDefault().post(MallHomeEvent())
                                            finish()
                                        }.showPopupWindow()
                                    }
                                }
                            }

                            override fun onError(ex: ResponseThrowable) {
                            }

                        })
                }
            }
        }
    }

    /**
     * Reports the source of this product view based on which screen sits below this one. For
     * MallActivity it picks category or home by its selected tab (1 means category). For
     * MallActivitiesActivity it reports that page's version. For MallCategoryFilterActivity it
     * looks one screen further down, at the search, mall or activities page. Any other source
     * reports nothing.
     */
    fun trackPageView() {
        val activitiesPage = AppManager.getInstance().previousActivity
        if (activitiesPage is MallActivity) {
            if (activitiesPage.mall_home_navigate.currentSelectedTab == 1) {
                BuriedPointUtils.reportMallCategoryToSkuClick(skuId)
            } else {
                BuriedPointUtils.reportMallHomeToSkuClick(skuId)
            }
        } else if (activitiesPage is MallActivitiesActivity) {
            BuriedPointUtils.reportMallActivityToSkuClick(activitiesPage.mActivitiesVersion, skuId)
        } else if (activitiesPage is MallCategoryFilterActivity) {
            val upPage = AppManager.getInstance().thirdFromTopActivity
            if (upPage is MallGoodsSearchActivity) {
                BuriedPointUtils.reportMallSearchToSkuClick(skuId)
            } else if (upPage is MallActivity) {
                if (upPage.mall_home_navigate.currentSelectedTab == 1) {
                    BuriedPointUtils.reportMallCategoryToSkuClick(skuId)
                } else {
                    BuriedPointUtils.reportMallHomeToSkuClick(skuId)
                }
            } else if (upPage is MallActivitiesActivity) {
                BuriedPointUtils.reportMallActivityToSkuClick(upPage.mActivitiesVersion, skuId)
            }
        }
    }

    /**
     * Fetches the product for skuId and fills the whole page from it. A null bean shows the empty
     * view instead. The comment and protection requests are started only after productId has been
     * set.
     */
    fun loadProductDetail() {
        if (TextUtils.isEmpty(skuId)) return

        (mMallServices?.searchGoods(skuId) as Flowable<ProductDetailBean>?)?.compose(this.bindToLifecycle())
            ?.subscribe(object : RxSubscriber<ProductDetailBean?>() {
                override fun onSuccess(bean: ProductDetailBean?) {
                    if (bean == null) {
                        showEmptyView()
                        return
                    }
                    productId = bean.id
                    loadComments()
                    loadProtection()

                    // Product-level images are parsed first, because the per-SKU loop below uses
                    // them as the fallback.
                    if (!TextUtils.isEmpty(bean.albumMobilePics)) {
                        val list = parseImageList(bean.albumMobilePics)
                        if (list != null) {
                            pageCartList.addAll(list)
                        }
                    }

                    // sku 列表
                    if (bean.skuList != null && bean.skuList!!.size > 0) {
                        // Worked example: a SKU with pic "a" and no album, on a product whose
                        // album is [p1, p2], maps to [a, p1, p2]. A SKU whose album is [s1] maps
                        // to [a, s1]. A null pic is still added as the first entry.
                        for (dto in bean.skuList!!) {
                            val list = parseImageList(dto.albumMobilePics)

                            val imgs = arrayListOf<String?>()
                            imgs.add(dto.pic)
                            if (list != null && list.isNotEmpty()) {
                                imgs.addAll(list)
                            } else {
                                imgs.addAll(pageCartList)
                            }
                            skuImagesMap[dto.id.toString()] = imgs.toList()
                        }

                        skuList = bean.skuList
                    }

                    // The two visibilities are opposite: out of stock shows the notice and hides
                    // the buttons. INVISIBLE keeps the space of the button group.
                    emptyGoodsView?.visibility =
                        if (isNoStockProduct(bean)) View.VISIBLE else View.GONE
                    groupBtn?.visibility =
                        if (!isNoStockProduct(bean)) View.VISIBLE else View.INVISIBLE

                    // The banner first shows the images of the requested SKU. If getDefaultSku
                    // picks a different SKU, onSkuImagesSet below replaces them.
                    skuImagesMap[skuId]?.let {
                        if (it.isNotEmpty()) {
                            bannerImages.addAll(it)
                        }
                    }
                    refreshBanner()

                    nameView?.text = bean.name ?: ""
                    // An empty subtitle hides its view; the text is still set, to "" when it is
                    // null.
                    if (TextUtils.isEmpty(bean.subTitle)) {
                        subTitleView?.visibility = View.GONE
                    }
                    subTitleView?.text = bean.subTitle ?: ""

                    totalScoreView?.text = bean.commentStar.toString()
                    starIcon?.setImageDrawable(getStarDrawable(bean.commentStar))
                    score = bean.commentStar

                    // The default SKU drives the price, the favorite icon, the labels and the
                    // coupons. If there are no SKUs, all of these keep their initial state, but
                    // updateSpecGroups still runs.
                    currentSku = getDefaultSku()
                    if (currentSku != null) {
                        bindPrice(currentSku!!)
                        onSkuFavoriteChanged(currentSku!!)
                        setLabels(currentSku!!)
                        loadCouponsForSku(currentSku)
                        // Swaps the banner to the chosen SKU's images only when it differs from
                        // the requested one, because those images were already loaded above.
                        if (skuId != currentSku?.id.toString()) {
                            onSkuImagesSet(currentSku)
                        }
                    }
                    // Passing true lets updateSpecGroups fall back to the first SKU's attributes
                    // and set defaultSkuId when the chosen SKU has none.
                    updateSpecGroups(currentSku, true)

                    // detailDesc is a JSON string array of detail entries. Only a non-empty parsed
                    // list replaces the detail adapter's data.
                    val detailDesc = bean.detailDesc
                    if (!TextUtils.isEmpty(detailDesc)) {
                        val list = parseImageList(detailDesc)
                        if (list != null) {
                            if (list.isNotEmpty()) {
                                detailAdapter?.setList(list.toMutableList())
                            }
                        }
                    }

                    // Each sale attribute becomes one group. Each of its values is wrapped with
                    // the two fixed flags shown, and the raw value list is kept too. The groups
                    // are appended to specList, which is not cleared first.
                    if (bean.attrSalesMap != null && bean.attrSalesMap.isNotEmpty()) {
                        attrSalesMap = bean.attrSalesMap
                        for ((key, value) in attrSalesMap!!) {
                            val attrs = ArrayList<MallCategoryAttrsBean.AttrsBean>()
                            value.forEach {
                                attrs.add(MallCategoryAttrsBean.AttrsBean(it, false, true))
                            }
                            specList.add(
                                MallCategoryAttrsBean(
                                    key, attrs, value
                                )
                            )
                        }
                    }

                    // An empty result hides the whole spec section rather than showing an empty
                    // list.
                    val lists = buildAttrList(bean)
                    if (lists.size == 0) {
                        specLayout?.visibility = View.GONE
                    } else {
                        specAdapter?.setList(lists.toMutableList())
                    }
                }

                // An error code equal to "110101" shows the off-shelf text. Any other error shows
                // the generic no-goods view.
                override fun onError(ex: ResponseThrowable?) {
                    // 下架
                    showEmptyView(isOffShelf = ex?.ErrorCode == "110101")
                }

            })
    }

    /**
     * 0 is the collected value of favoriteState; every other value counts as not collected.
     */
    fun isCollected(): Boolean {
        return favoriteState == 0
    }

    /**
     * Needs productId already set, because it is parsed with Integer.parseInt. A total of 0 or
     * less hides the count, and onCommentClick uses that hidden state to mean there are no
     * comments.
     */
    private fun loadComments() {
        mMallServices?.let { service ->
            (service.getSpuComments(Integer.parseInt(productId!!), 0, 16) as Flowable<SpuCommentListBean>?)?.compose(this.bindToLifecycle())
                ?.subscribe(object : RxSubscriber<SpuCommentListBean?>() {
                    override fun onSuccess(bean: SpuCommentListBean?) {
                        commentCount = bean?.totalElements ?: 0
                        commentCountView?.visibility = if (commentCount <= 0) {
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                        commentCountView?.text = String.format(
                            getString(R.string.detail_comment_account),
                            commentCount.toString()
                        )
                    }

                    override fun onError(ex: ResponseThrowable?) {
                    }

                })
        }
    }

    /**
     * Reads service_guarantee_description from the response of the getHotKeywords call. With a
     * non-empty list it replaces protectionList, shows the layout and writes the joined labels. A
     * null or empty list leaves everything unchanged.
     */
    private fun loadProtection() {
        mMallServices?.let { service ->
            (service.getHotKeywords() as Flowable<DictByNameProtectionBean>?)?.compose(this.bindToLifecycle())
                ?.subscribe(object : RxSubscriber<DictByNameProtectionBean>() {
                    override fun onSuccess(t: DictByNameProtectionBean?) {
                        t?.let {
                            val isEmpty: Boolean =
                                !(it.service_guarantee_description != null &&
                                        it.service_guarantee_description.isNotEmpty())
                            if (!isEmpty) {
                                protectionLayout.visibility = View.VISIBLE
                                protectionList.clear()
                                protectionList.addAll(it.service_guarantee_description)
                                var text = ""
                                // Joins the labels with " • " but adds no separator after the last
                                // one. For example, labels [A, B, C] become "A • B • C".
                                protectionList.forEachIndexed { index, item ->
                                    text += if (index == protectionList.size - 1) {
                                        item.label
                                    } else {
                                        "${item.label} • "
                                    }
                                }
                                protectionText.text = text
                            }
                        }
                    }

                    override fun onError(e: ResponseThrowable?) {
                    }
                })
        }
    }

    private fun navigateToLogin() {
        ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")
            .withInt("p_login_type", 0).navigation()
    }

    /**
     * Parses a JSON array of strings with Gson. It returns null when the input is null or empty,
     * and a malformed string raises Gson's parse exception.
     */
    fun gson2List(jsonStr: String?): ArrayList<String>? {
        val type = object : TypeToken<ArrayList<String>>() {}.type
        return gson.fromJson<ArrayList<String>?>(jsonStr, type)
    }

    /**
     * Thin wrapper over gson2List, so it has the same null result for missing input.
     */
    private fun parseImageList(json: String?): List<String>? {
        val list = gson2List(json)
        list?.isEmpty()
        return list
    }

    /**
     * Treats a missing or empty SKU list as out of stock. Otherwise it is out of stock only when
     * no SKU has stock above 0. For example, stocks [0, 0, 3] give false, and [0, 0] give true.
     */
    private fun isNoStockProduct(bean: ProductDetailBean): Boolean {
        bean.skuList?.let {
            if (it.isEmpty()) {
                return true
            }
            return !it.any { item1 ->
                item1.stock.toInt() > 0
            }
        }
        return true
    }

    /**
     * Builds one display row per product attribute, in order. Each value is a JSON string array
     * joined with commas, so ["Red","Blue"] becomes "Red,Blue". A null or empty array gives an
     * empty value text.
     */
    private fun buildAttrList(bean: ProductDetailBean): ArrayList<MallDetailSpecBean> {
        val list = arrayListOf<MallDetailSpecBean>()
        if (bean.productAttrs != null && bean.productAttrs.size > 0) {
            for ((index, dto) in bean.productAttrs.withIndex()) {
                val attrValues = gson2List(dto.value)
                var vText = ""
                attrValues?.let {
                    if (it.size > 0) {
                        vText = TextUtils.join(",", it)
                    }
                }
                list.add(index, MallDetailSpecBean(dto.name, vText))
            }
        }
        return list
    }

    /**
     * Replaces the whole page content with the no-data layout, which has its own toolbar whose
     * back button finishes the activity. After this, the original views are no longer attached to
     * rootView.
     */
    private fun showEmptyView(isOffShelf: Boolean = false) {
        rootView?.removeAllViews()
        val context = BaseApplication.getAppContext()
        val v = LayoutInflater.from(context).inflate(R.layout.view_goods_no_data, rootView, false)
        val textView = v.findViewById<TextView>(R.id.tv_empty)
        textView.text = if (isOffShelf) {
            getString(R.string.goods_off_shelf)
        } else {
            getString(R.string.no_goods)
        }
        v.findViewById<ComToolBar>(R.id.toolbar_empty).setBackClickListener {
            finish()
        }
        rootView?.addView(v)
    }

    /**
     * A null bean or a count of 0 or less hides the badge. Counts above 99 are shown as "99", so
     * 150 reads "99" and 7 reads "7".
     */
    private fun updateCartBadge(bean: MallDetailCartBean?) {
        if (bean != null) {
            if (bean.shoppingCartNum > 0) {
                cartAmountView?.visibility = View.VISIBLE
                cartAmountView?.text =
                    if (bean.shoppingCartNum > 99) "99" else "${bean.shoppingCartNum}"
            } else {
                cartAmountView?.visibility = View.GONE
            }
        } else {
            cartAmountView?.visibility = View.GONE
        }
    }

    /**
     * Only non-visitor logged-in users get a badge. For anyone else the badge keeps its current
     * state.
     */
    private fun loadCartCount() {
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            mMallServices?.let {
                (it.getMyOrders() as Flowable<MallDetailCartBean>?)?.compose(this.bindToLifecycle())
                    ?.subscribe(object : RxSubscriber<MallDetailCartBean?>() {
                        override fun onSuccess(bean: MallDetailCartBean?) {
                            updateCartBadge(bean)
                        }

                        override fun onError(ex: ResponseThrowable?) {
                        }

                    })
            }
        }
    }

    /**
     * Shares the current SKU using the first banner image (or "") as the cover and the displayed
     * product name.
     */
    private fun onShareClick(view: View) {
        val coverFile: String? = if (bannerImages.isNotEmpty()) bannerImages[0]
        else ""

        val sellPrice: String
        var originalPrice = ""
        // When the share price is lower, it is shown as the selling price and the list price as
        // the original. For example, price 99 and sharePrice 89 give sell "89" and original "99".
        // When bindPrice fell back to price (sharePrice equal to price), the sell price is "99"
        // and the original is "".
        if (price > sharePrice) {
            sellPrice = sharePrice.formatPlainDecimal()
            originalPrice = price.formatPlainDecimal()
        } else {
            sellPrice = price.formatPlainDecimal()
        }
        val productName = nameView?.text.toString()
        val popWindow = ShareGoodsPopWindow(this)
            .bindGoods(
                currentSkuId.toString(),
                coverFile,
                sellPrice, originalPrice,
                productName, ""
            )
        popWindow.showPopupWindow()
    }

    /**
     * 规格点击
     */
    private fun onSpecClick(it: View) {
        showSpecPopup(MallDetailSpecPopWindow.TYPE_NORMAL)
    }

    private fun onSpecOptionClick(it: View) {
        showSpecPopup(MallDetailSpecPopWindow.TYPE_SURE_ADD)
    }

    private fun onSpecTypeClick(it: View) {
        showSpecPopup(MallDetailSpecPopWindow.TYPE_SURE_BUY)
    }

    /**
     * Opens the shared spec popup with the button set for the given entry point. Spec-row taps use
     * TYPE_NORMAL, add-cart uses TYPE_SURE_ADD and buy-now uses TYPE_SURE_BUY. It does nothing
     * while there are neither sale attributes nor SKUs.
     */
    fun showSpecPopup(type: Int) {
        if (specList.isEmpty() && (skuList == null || skuList!!.isEmpty())) return

        if (specPopWindow == null) {
            // Built once per popup lifetime with the current specList, attrSalesMap and the
            // default selection. The purchase limit starts at the current SKU's stock, or 1 when
            // there is no SKU or no stock value.
            specPopWindow = MallDetailSpecPopWindow(this)
                .setSpecList(specList)
                .setAttrSalesMap(attrSalesMap)
                .initDefaultSelection(skuList, currentSku)
                .setLimitNum(
                    currentSku?.stock?.toInt() ?: 1
                )
                .setSelectSpecListener(object :
                    MallDetailSpecPopWindow.OnSelectSpecListener {
                    // Selecting a SKU in the popup reruns the page binders for it: coupons, price,
                    // the spec summary (first = false, so there is no fallback), labels, favorite
                    // state and banner images. It then resets the buy count to 1 and caps it at
                    // the new SKU's stock.
                    override fun onSpecSelected(bean: ProductDetailBean.SkuListDTO?) {
                        bean?.let {
                            loadCouponsForSku(it)
                            bindPrice(it)
                            updateSpecGroups(it, false)
                            setLabels(it)
                            val list = skuList
                            if (list != null && list.isNotEmpty()) {
                                // Favorite state is read from the matching entry in skuList,
                                // because loadFavorite writes updated states there. That also
                                // moves currentSkuId to this SKU.
                                for (item in list) {
                                    if (item.id == it.id) {
                                        onSkuFavoriteChanged(item)
                                    }
                                }
                            }

                            onSkuImagesSet(it)
                            specPopWindow?.setBuyNum(1)
                            specPopWindow?.setLimitNum(it.stock?.toInt() ?: 1)
                        }
                    }

                    // Stores the popup's validation message. onBtnClick checks it before any cart
                    // or buy action.
                    override fun onSpecError(msg: String) {
                        skuSpecText = msg ?: ""
                    }

                })
                .setBtnClickListener(object : MallDetailSpecPopWindow.OnBtnClickListener {
                    // Visitors and logged-out users go to login. A pending spec error is toasted
                    // and stops the action. Add-cart needs a non-null SKU. Buy-now closes the
                    // popup and pre-adds an order, where a null SKU becomes -1 and preAddOrder
                    // skips it. Any other button type does nothing here.
                    override fun onBtnClick(
                        special: Int,
                        bean: ProductDetailBean.SkuListDTO?,
                        buyNum: Int
                    ) {
                        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
                            if (!TextUtils.isEmpty(skuSpecText)) {
                                ToastUtils.show(skuSpecText)
                                return
                            }
                            if (special == MallDetailSpecPopWindow.TYPE_ADD_CART) {
                                if (bean != null) {
                                    addToCart(bean, buyNum)
                                }
                            } else {
                                if (special == MallDetailSpecPopWindow.TYPE_BUY_NOW) {
                                    specPopWindow?.dismiss()
                                    preAddOrder(bean?.id ?: -1L, buyNum)
                                }
                            }
                        } else {
                            navigateToLogin()
                        }
                    }

                })
                .setAddCartSuccessListener(object : MallDetailSpecPopWindow.OnAddCartSuccessListener {
                    override fun onGoShopping() {

                    }

                    // After a successful add, the popup's settle action opens the cart page.
                    override fun onGoSettle() {
                        openCart()
                    }

                })
        }
        // Opening while it is already visible does nothing, so repeated taps do not stack popups
        // or change the button type mid-display.
        if (!specPopWindow!!.isShowing()) {
            specPopWindow?.setButtonsType(type)?.setAdjustInputMethod(false)?.showPopupWindow()
        }
    }

    /**
     * Writes the chosen SKU's attribute values joined with "/" into the spec row, for example
     * ["Black", "128G"] as "Black/128G". When that SKU has none and this is the first bind, it
     * uses the first SKU's values and records its id in defaultSkuId. Later selections with no
     * values leave the old text in place.
     */
    private fun updateSpecGroups(bean: ProductDetailBean.SkuListDTO?, first: Boolean) {
        // This local list hides the specList field; the field is not touched here.
        val specList = arrayListOf<String>()
        if (bean?.skuAttrValues != null) {
            for (dto in bean.skuAttrValues!!) {
                dto?.let {
                    if (it.value != null) {
                        specList.add(it.value!!)
                    }
                }
            }
        }
        if (specList.size > 0) {
            specContentView?.text = TextUtils.join("/", specList)
        } else {
            if (first && skuList != null && skuList!!.isNotEmpty()) {
                defaultSkuId = skuList!![0].id
                val item = skuList!![0]
                item?.skuAttrValues?.let {
                    for (it1 in it) {
                        it1?.let {
                            if (it.value != null) {
                                specList.add(it.value!!)
                            }
                        }
                    }
                }
                specContentView?.text = TextUtils.join("/", specList)
            }
        }
        // Refreshes mainTagIcon for the same SKU. With no picture it loads an empty URL through
        // requestOption, so the transparent placeholder replaces any earlier image.
        val context = BaseApplication.getAppContext()!!
        if (bean?.atmosphereMobilePic.isNullOrEmpty()) {
            Glide.with(context)
                .load("")
                .apply(requestOption)
                .into(mainTagIcon)
        } else {
            Glide.with(context)
                .load(bean?.atmosphereMobilePic)
                .into(mainTagIcon)
        }
    }

    /**
     * A null tag means the list is collapsed. The first tap expands it and rotates the arrow from
     * 0 to 90 degrees, and the next tap reverses both. Only the tag change happens if specRecycler
     * is null.
     */
    private fun onSpecToggleClick(it: View) {
        if (specTitleLayout?.tag == null) {
            specRecycler?.let { recycler ->
                AnimUtil.expand(recycler)
                AnimUtil.rotate(specArrowIcon!!, 0f, 90f)
            }
            specTitleLayout?.tag = "tag"
        } else {
            specRecycler?.let { recycler ->
                AnimUtil.collapse(recycler)
                AnimUtil.rotate(specArrowIcon!!, 90f, 0f)
            }
            specTitleLayout?.tag = null
        }
    }

    /**
     * Toggles the favorite for the current SKU, or for defaultSkuId when no SKU was stored.
     * Nothing happens when both are -1, and users who are not logged in, or are visitors, go to
     * login.
     */
    private fun onCollectClick(it: View) {
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            if (currentSkuId != -1L) {
                loadFavorite(currentSkuId)
                return
            }
            if (defaultSkuId != -1L) {
                loadFavorite(defaultSkuId)
            }
        } else {
            navigateToLogin()
        }
    }

    /**
     * Returns the opposite state in favoriteState's encoding: when collected (0) it returns 1, and
     * otherwise 0. loadFavorite sends this value, so each call requests a toggle.
     */
    private fun getFavoriteStateValue(): Int {
        return if (isCollected()) 1 else 0
    }

    private fun refreshCollectIcon() {
        collectIcon?.setImageResource(if (isCollected()) R.mipmap.icon_details_collect_select else R.mipmap.icon_details_collect_nor)
    }

    /**
     * The cart icon and the cart text behave the same way: the cart page for logged-in
     * non-visitors, login otherwise.
     */
    private fun onCartClick(it: View) {
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            openCart()
        } else {
            navigateToLogin()
        }
    }

    private fun onCartButtonClick(it: View) {
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            openCart()
        } else {
            navigateToLogin()
        }
    }

    /**
     * Relies on loadComments having made the count visible only when comments exist. Until that
     * request succeeds, taps show the no-comment toast.
     */
    private fun onCommentClick(it: View) {
        if (commentCountView?.visibility == View.VISIBLE) {
            ARouter.getInstance().build("/mall/activities/MallCommentActivity")
                .withString("p_product_id", productId)
                .withInt("p_comment_count", commentCount)
                .withDouble("p_star_score", score)
                .navigation()
            return
        }
        toastShow(R.string.toast_no_comment)
    }

    /**
     * Builds the chat item from what is currently displayed: the name as both title and
     * description, the red price text, the first banner image, and a product link carrying skuId.
     * It is passed to the chat screen as "p_goods_content".
     */
    fun openCustomerService() {
        val orderInfo = OrderInfo()
            .title(nameView?.text.toString())
            .price(priceRedView?.text.toString())
            .desc(nameView?.text.toString())
            .imageUrl(if (bannerImages.isNotEmpty()) bannerImages[0] else "")
            .itemUrl("https://www.mall.example/#/product/detail?skuId=$skuId")
        ARouter.getInstance().build("/easeui/activities/LoginActivity")
            .withInt("img_selected", 0)
            .withParcelable("p_goods_content", orderInfo)
            .withInt("message_to", 1)
            .navigation()
    }

    /**
     * The coupon popup opens only for logged-in non-visitors, and only after loadGiftCoupons has
     * returned at least one coupon.
     */
    private fun onCouponAreaClick(it: View) {
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            if (couponList != null && couponList!!.isNotEmpty()) {
                setSpecPopupShown(true)
            }
        } else {
            navigateToLogin()
        }
    }

    /**
     * true shows the coupon popup unless it is already showing; false dismisses it. Both do
     * nothing if refreshCouponView has not created the popup yet.
     */
    fun setSpecPopupShown(shown: Boolean) {
        if (shown) {
            if (couponPopWindow != null) {
                if (couponPopWindow!!.isShowing()) {
                    return
                }
            }
            couponPopWindow?.showPopupWindow()
        } else {
            couponPopWindow?.dismiss()
        }
    }

    private fun loadCouponsForSku(s: ProductDetailBean.SkuListDTO?) {
        loadGiftCoupons(s?.id)
    }

    /**
     * Negative or null ids are skipped, which covers the -1 that currentSkuId holds before any SKU
     * is chosen. The coupon list comes from the confirmReceipt call, and a success with a null
     * list hides the coupon area.
     */
    fun loadGiftCoupons(skuId: Long?) {
        if (skuId != null && skuId >= 0L) {
            mMallServices?.let {
                (it.confirmReceipt(skuId) as Flowable<List<MallGiftCoupon>>?)?.compose(bindToLifecycle())
                    ?.subscribe(object : RxSubscriber<List<MallGiftCoupon>>() {
                        override fun onSuccess(list: List<MallGiftCoupon>?) {
                            couponList = list
                            refreshCouponView()
                        }

                        override fun onError(ex: ResponseThrowable?) {
                        }

                    })
            }
        }
    }

    /**
     * Sends the buy count and SKU id with the fixed third argument 0. A non-empty server message
     * is shown and the popup stays open. Otherwise the popup closes and the success toast is
     * shown. In both cases the badge is updated from the returned count. On error, the message is
     * toasted and the popup closed.
     */
    private fun addToCart(skuBean: ProductDetailBean.SkuListDTO, buyNum: Int) {
        mMallServices?.let {
            (it.addToCart(buyNum, skuBean.id, 0) as Flowable<MallDetailCartBean>?)
                ?.compose(this.bindToLifecycle())
                ?.subscribe(object : RxSubscriber<MallDetailCartBean?>() {
                    override fun onSuccess(bean: MallDetailCartBean?) {
                        val message = bean?.message
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message)
                        } else {
                            specPopWindow?.dismiss()
                            ToastUtils.show(R.string.add_2_cart_success)
                        }
                        updateCartBadge(bean)
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        val message = ex?.errorMsg ?: ""
                        toastShow(message)
                        specPopWindow?.dismiss()
                    }

                })
        }
    }

    /**
     * Skips the -1 id that onBtnClick uses for a missing SKU. It sends a single-item preview
     * request with cartType 0, and opens the order page from the response.
     */
    private fun preAddOrder(skuId: Long, buyNum: Int) {
        if (skuId != -1L) {
            val datas = arrayListOf<OrderPreAddReqBean.DatasDTO>()
            datas.add(
                OrderPreAddReqBean.DatasDTO(
                    buyNum, skuId
                )
            )
            val reqBody = OrderPreAddReqBean().apply {
                this.datas = datas
                cartType = 0
            }
            mMallServices?.let {
                (it.previewOrder(reqBody) as Flowable<PreAddBean>?)?.compose(this.bindToLifecycle())
                    ?.subscribe(object : RxSubscriber<PreAddBean?>() {
                        override fun onSuccess(bean: PreAddBean?) {
                            if (bean == null) return
                            // A non-empty price message is shown in a two-button dialog first;
                            // only its continue button opens the order page. With no message, the
                            // order page opens directly.
                            if (!TextUtils.isEmpty(bean.price?.msg)) {
                                PopWindowUtils.showContentWithTwoBtnsSized(
                                    BaseApplication.getAppContext(),
                                    ContextCompatUtils.getString2(R.string.limit_cancel),
                                    ContextCompatUtils.getString2(R.string.limit_continue_pay),
                                    bean.price?.msg,
                                    ContextCompatUtils.getString2(R.string.limit_sub_tit)
                                ) {
                                    openPreOrder(bean)
                                }
                                return
                            }
                            openPreOrder(bean)
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            toastShow(ex?.errorMsg ?: "")
                            specPopWindow?.dismiss()
                        }
                    })
            }
        }
    }

    /**
     * Sets cartType to 0 on the response before passing it to the order page as "p_pre_po_data".
     */
    private fun openPreOrder(bean: PreAddBean?) {
        bean?.cartType = 0
        ARouter.getInstance()
            .build("/mall/activities/MallGeneratePOActivity")
            .withSerializable("p_pre_po_data", bean)
            .navigation()
    }

    /**
     * Shows the coupon area only for a non-empty list. The popup is created on the first non-null
     * list, anchored at the bottom, and later lists only replace its coupons. A null list leaves
     * the popup as it was.
     */
    private fun refreshCouponView() {
        couponContainer?.apply {
            visibility =
                if (couponList != null && couponList!!.isNotEmpty()) View.VISIBLE else View.GONE
        }
        couponList?.let {
            if (couponPopWindow != null) {
                couponPopWindow?.setCoupons(it)
            } else {
                couponPopWindow = MallCouponPopWindow(this)
                couponPopWindow!!.setPopupGravity(Gravity.BOTTOM)
                couponPopWindow?.setCoupons(it)
                couponPopWindow?.setCouponActionListener(object : MallCouponPopWindow.CouponActionListener {
                    override fun onCouponApplied(bean: MallGiftCoupon, position: Int) {
                        requestCouponApply(bean, position)
                    }

                    override fun onConfirm(list: List<MallGiftCoupon>?) {
                        requestCouponsApply(list)
                    }

                    override fun onAllUsed() {
                    }

                })
            }
        }
    }

    /**
     * Runs inside runSafely and launches on the main dispatcher in lifecycleScope, so the work is
     * tied to this activity's lifecycle. It passes the coupon, this activity and the position to
     * MallProductDetailsActivityRequestCouponApply11 and invokes the result.
     */
    private fun requestCouponApply(coupon: MallGiftCoupon?, position: Int) {
        runSafely {
            lifecycleScope.launch(Dispatchers.Main) {
                MallProductDetailsActivityRequestCouponApply11(coupon, this@MallProductDetailsActivity, position)()
            }
        }
    }

    /**
     * Same pattern as requestCouponApply, with the whole confirmed list passed to
     * MallProductDetailsActivityRequestCouponsApply11.
     */
    private fun requestCouponsApply(list: List<MallGiftCoupon>?) {
        runSafely {
            lifecycleScope.launch(Dispatchers.Main) {
                MallProductDetailsActivityRequestCouponsApply11(list, this@MallProductDetailsActivity)()
            }
        }
    }

    /**
     * Returning true consumes every touch, so the field never gains focus or opens the keyboard.
     * Navigating only on ACTION_DOWN opens the search page once per gesture.
     */
    private fun onSearchTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            ARouter.getInstance().build("/mall/activities/MallGoodsSearchActivity").navigation()
        }
        return true
    }

    private fun onSearchClick(it: View) {
        ARouter.getInstance().build("/mall/activities/MallGoodsSearchActivity").navigation()
    }

    /**
     * Shows whatever protectionList holds at the time of the tap, which is empty until
     * loadProtection succeeds.
     */
    private fun onProtectionClick(it: View) {
        MallProtectionPopWindow(this)
            .setContentList(protectionList)
            .showPopupWindow()
    }

    /**
     * Expects detailRecycler and contentLayout to be bound, since both are dereferenced with !!.
     * It uses the same threshold as scrollToDetailTab for the tab switch.
     */
    private fun onScrollChanged(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // 滚动到详情区域时切换到详情标签
        if (scrollY >= detailRecycler!!.top - contentLayout!!.height) {
            updateTabs(1)
        } else {
            updateTabs(0)
        }
        Logger.d("-------------------------: $screenWidth    $scrollY")
        // The scroll-to-top icon appears once the page has scrolled half the screen width; on a
        // 1080-pixel-wide screen that is 540. The visibility checks make the fades run once per
        // crossing rather than on every scroll event.
        if (scrollY >= screenWidth / 2) {
            if (scrollTopIcon.visibility != View.VISIBLE) {
                scrollTopIcon.visibility = View.VISIBLE
                AnimUtil.fadeIn(scrollTopIcon)
            }
        } else {
            if (scrollTopIcon.visibility == View.VISIBLE) {
                AnimUtil.fadeOut(scrollTopIcon) { scrollTopIcon.visibility = View.GONE }
            }
        }

        // 当滑动一点的时候就不自动滚动了，但是商品列表还能继续滑动
        if (scrollY > 1) {
            // Restarting with start() at the top brings back looping that was turned off while
            // scrolled.
            banner?.isAutoLoop(false)
        } else {
            banner?.isAutoLoop(true)
            banner?.start()
        }
    }

    /**
     * Sends the toggled state for the given SKU. On success it writes that state into the skuList
     * entry whose id equals currentSkuId, then updates favoriteState, the icon and the toast. For
     * example, from 0 (collected) it sends 1, and afterwards the icon shows not collected and the
     * cancel toast appears.
     */
    fun loadFavorite(skuId: Long) {
        mMallServices?.let {
            (it.updateCartCount(getFavoriteStateValue(), skuId) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<EmptyBean?>() {
                    override fun onSuccess(t: EmptyBean?) {
                        val wFavoriteState = getFavoriteStateValue()
                        val list = skuList
                        if (list != null && list.isNotEmpty()) {
                            for (item in list) {
                                if (item.id == currentSkuId) {
                                    item.favoriteState = wFavoriteState
                                }
                            }
                        }
                        favoriteState = wFavoriteState
                        refreshCollectIcon()
                        showCollectToast()
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        toastShow(ex?.errorMsg ?: "")
                    }

                })
        }
    }

    private fun showCollectToast() {
        if (isCollected()) {
            toastShow(R.string.producr_collect_success)
        } else {
            toastShow(R.string.producr_collect_cancel)
        }
    }

    /**
     * A positive discount shows the discount in red and the list price struck through in gray. For
     * example, price 99 and discount 79 show 79 and a struck-through 99. Otherwise red shows the
     * list price and gray is hidden with INVISIBLE, keeping its space.
     */
    private fun bindPrice(bean: ProductDetailBean.SkuListDTO) {
        if (bean.discountPrice > 0) {
            priceRedView?.text = bean.discountPrice.formatMoneyString()
            priceGrayView?.apply {
                text = bean.price.formatMoneyString()
                visibility = View.VISIBLE
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            priceRedView?.text = bean.price.formatMoneyString()
            priceGrayView?.visibility = View.INVISIBLE
        }

        // price always follows the SKU. sharePrice falls back to price when the SKU has no share
        // price above zero.
        price = bean.price
        sharePrice = if (bean.sharePrice > 0) bean.sharePrice else bean.price
        if (bean.sharePrice > 0) {
            // The share icon's tag holds the formatted share price only when the SKU has a
            // positive one. A SKU without one leaves the previous tag in place.
            shareIcon.tag = bean.sharePrice.formatPlainDecimal()
        }
    }

    /**
     * Copies the SKU's labels on a background dispatcher, then updates tagLayout on the main
     * thread. It clears and hides every child first, then fills at most the first four labels.
     * This expects each child of tagLayout to be a TextView and at least as many children as
     * labels shown.
     */
    private fun setLabels(currSkuBean: ProductDetailBean.SkuListDTO?) {
        currSkuBean ?: return

        lifecycleScope.launch(Dispatchers.Main) {
            val activitiesNameList = arrayListOf<ProductDetailBean.SkuListDTO.LabelDto?>()
            withContext(Dispatchers.Default) {
                activitiesNameList.addAll(currSkuBean.labels ?: listOf())
            }

            tagLayout?.visibility = if (activitiesNameList.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // -1 when tagLayout is null, which makes the reset range empty.
            val childCount = tagLayout?.childCount ?: -1
            for (i in 0 until childCount) {
                (tagLayout?.getChildAt(i) as TextView).apply {
                    text = ""
                    visibility = View.GONE
                }
            }
            for ((index, item) in activitiesNameList.withIndex()) {
                if (index < 4) {
                    (tagLayout?.getChildAt(index) as TextView).apply {
                        val name = item?.name
                        if (name != null) {
                            text = name
                        }
                        // A label with a null or empty name stays hidden even though it falls
                        // within the first four.
                        visibility = if (!TextUtils.isEmpty(name)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    bindLabel(item, tagLayout, index)
                }
            }
        }
    }

    /**
     * Applies the label's JSON config colours only when both font and background colours are
     * non-empty. A colour that cannot be parsed falls back to the resource given. The background
     * goes through the RoundTextView delegate, so the child at this index must be a RoundTextView.
     */
    private fun bindLabel(
        lable: ProductDetailBean.SkuListDTO.LabelDto?,
        llTag: LinearLayout?,
        index: Int
    ) {
        val labelConfig = GsonUtils.fromJson(lable?.config, LabelConfig::class.java)
        if (labelConfig != null) {
            if (labelConfig.bgColor.isNotEmpty() && labelConfig.fontColor.isNotEmpty()) {
                llTag?.apply {
                    (this.getChildAt(index) as TextView).apply {
                        setTextColor(
                            ContextCompatUtils.parseColorOrDefault(
                                labelConfig.fontColor,
                                R.color.c_ffffff
                            )
                        )
                    }
                    (this.getChildAt(index) as RoundTextView).apply {
                        delegate.apply {
                            setBackgroundColor(
                                ContextCompatUtils.parseColorOrDefault(
                                    labelConfig.bgColor,
                                    R.color.c_FD6906
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the banner images only when this SKU has a non-empty image list. Otherwise the
     * current images stay.
     */
    private fun onSkuImagesSet(currSkuBean: ProductDetailBean.SkuListDTO?) {
        if (currSkuBean == null) return
        skuImagesMap[currSkuBean.id.toString()]?.let {
            if (it.isNotEmpty()) {
                bannerImages.clear()
                if (skuImagesMap[currSkuBean.id.toString()] != null) {
                    if (skuImagesMap[currSkuBean.id.toString()]!!.isNotEmpty()) {
                        bannerImages.addAll(skuImagesMap[currSkuBean.id.toString()]!!)
                    }
                }
                refreshBanner()
            }
        }
    }

    /**
     * Jumps to item 1 without animation before notifying the adapter, so each refresh restarts the
     * banner from the same position rather than keeping an index from the old list.
     */
    private fun refreshBanner() {
        banner?.setCurrentItem(1, false)
        bannerAdapter?.notifyDataSetChanged()
    }

    /**
     * Makes this SKU the current one for favorites, sharing, coupons on resume and loadFavorite's
     * list update.
     */
    private fun onSkuFavoriteChanged(currSkuBen: ProductDetailBean.SkuListDTO) {
        currentSkuId = currSkuBen.id
        favoriteState = currSkuBen.favoriteState
        refreshCollectIcon()
    }

    /**
     * Worked example: with skuId "42" and SKUs [7 (stock 0), 42 (stock 0), 9 (stock 3)], SKU 42 is
     * found but has no stock, so the first stocked SKU among the rest, 9, is returned. If none had
     * stock, SKU 7 (the first in the list) would be returned. Any exception during the checks
     * returns null.
     */
    private fun getDefaultSku(): ProductDetailBean.SkuListDTO? {
        // first 为传入 skuId 对应的 sku，second 为其余 sku
        val skuPair = skuList?.partition { item ->
            item.stock != null && (item.id?.toString() ?: -1) == skuId
        }
        try {
            // 优先取传入 skuId 对应且有库存的 sku，其次取第一个有库存的 sku，都没有时取列表第一个
            var res = skuPair?.first?.firstOrNull()
            if (res == null || res.stock.toInt() <= 0) {
                res = skuPair?.second?.firstOrNull { item ->
                    item.stock != null && item.stock.toInt() > 0
                }
            }
            if (res == null) {
                val list = skuList
                if (list != null && list.isNotEmpty()) {
                    return list[0]
                }
            }
            return res
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Does nothing when bags is null or the service is missing. The caller's subscriber receives
     * the result directly, bound to this activity's lifecycle.
     */
    fun submitBags(bags: MallBags?, callback: RxSubscriber<EmptyBean>) {
        if (bags != null) {
            mMallServices?.let { services ->
                (services.saveMallBags(bags) as Flowable<EmptyBean>?)
                    ?.compose(this@MallProductDetailsActivity.bindToLifecycle())
                    ?.subscribe(callback)
            }
        }
    }

}

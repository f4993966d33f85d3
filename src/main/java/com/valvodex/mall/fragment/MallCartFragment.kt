/*
 * Runs the shopping-cart screen: it shows a not-logged-in or empty state with banners and
 * recommended goods, lists cart items split into valid and expired groups, and keeps a selection
 * from which totals, deletion and checkout are driven. The shared state is selectedMap, keyed by
 * an item's index in cartList and holding its quantity and skuId, together with the Boolean tags
 * on editTv and selectTv. onResume loads banners and recommendations and, for a real logged-in
 * user, reloads the cart. fetchCartList preselects items and calls refreshCalc. refreshCalc asks
 * the server for prices, then updates the price, settlement and delete views and posts the
 * selected count. settle() sends the selection to the order preview and opens order generation.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.widget.NoviceGiftPopWindow
import com.valvodex.mall.R
import com.valvodex.mall.adapter.CartExpiredGoodsAdapter
import com.valvodex.mall.adapter.CartGoodsAdapter
import com.valvodex.mall.adapter.MallCartNewCommAdapter
import com.valvodex.mall.utils.MallActivitiesLogicUtil
import com.valvodex.mall.view.CartImageAdapter
import com.valvodex.mall.view.widget.MallCartNumPopWindow
import com.valvodex.model.event.FromLoginEvent
import com.valvodex.model.event.MallCartNumEvent
import com.valvodex.model.event.MallCartSelectNumEvent
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.event.RefreshCartEvent
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.mall.CouponItemDTO
import com.valvodex.model.mall.MallCartCalculateBean
import com.valvodex.model.mall.MallCartListBean
import com.valvodex.model.mall.MallDetailCartBean
import com.valvodex.model.mall.MallPayType
import com.valvodex.model.mall.MallRecommendBean
import com.valvodex.model.mall.MallRecommendSubBean
import com.valvodex.model.mall.MallUserInfoBean
import com.valvodex.model.mall.OrderPreAddReqBean
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.request.CartCalcReqBean
import com.valvodex.model.mall.request.CartCalcReqInternalBean
import com.valvodex.model.mall.request.CartDeleteRequestBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.indicator.Indicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Injected with MallServices through ARouter in onInitView; every network call below goes through
 * mMallServices and is tied to the fragment lifecycle with bindToLifecycle.
 */
class MallCartFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), OnRefreshListener {

    private var noLoginLayout: LinearLayout? = null
    private var noAddCartLayout: LinearLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var goodsLayout: LinearLayout? = null
    private var goodsRv: RecyclerView? = null
    private var expiredGoodsRv: RecyclerView? = null
    private var totalPriceTv: TextView? = null
    private var priceGrayTv: TextView? = null
    private var settlementTv: TextView? = null
    private var selectTv: TextView? = null
    private var selectGoodsLayout: RelativeLayout? = null
    private var totalLayout: LinearLayout? = null
    private var expiredHeadView: View? = null
    private var deleteLayout: LinearLayout? = null
    private var editTv: TextView? = null
    private var deleteTv: TextView? = null
    private var expiredHeadLayout: LinearLayout? = null
    private var deleteExpiredIv: ImageView? = null
    private var goSeeTv: TextView? = null
    private var noLoginBanner: Banner<HomeAllBean.BannersDTO, CartImageAdapter>? = null
    private var noGoodsBanner: Banner<HomeAllBean.BannersDTO, CartImageAdapter>? = null
    private var goodsAdapter: CartGoodsAdapter? = null
    private var expiredGoodsAdapter: CartExpiredGoodsAdapter? = null
    /**
     * Read from the "cart_page_type" argument. With 0 an optional close icon is set up on the
     * right of the toolbar; with 1 the toolbar shows a back icon instead.
     */
    private var pageType = 0
    /**
     * Makes the loading dialog show only on the first logged-in onResume; later resumes reload the
     * cart without it.
     */
    private var firstLoad = true
    /**
     * Follows onHiddenChanged; refreshCalc shows its dialog only while this is true and the
     * fragment is added.
     */
    private var visible = true
    /**
     * Set by onFragmentVisible and onFragmentInvisible; the purchase-limit popup after a price
     * calculation appears only while it is true.
     */
    private var resumed = true
    private var loginBannerAdapter: CartImageAdapter? = null
    private var noGoodsBannerAdapter: CartImageAdapter? = null
    private var bannerData: List<HomeAllBean.BannersDTO?> = arrayListOf()
    /**
     * Cleared when the arguments carry a non-empty "p_bundle_data_str". It decides whether "go
     * see" posts MallHomeEvent or opens MallActivity.
     */
    private var showCloseIcon = true
    private var recommendAdapter: MallCartNewCommAdapter? = null
    private var recommendAdapter2: MallCartNewCommAdapter? = null
    private lateinit var recommendRv: RecyclerView
    private lateinit var recommendRv2: RecyclerView
    private var toolBar: ComToolBar? = null
    /**
     * Maps an index in cartList (which is also the adapter position) to the quantity and skuId
     * sent for price calculation, deletion and checkout. Indexes shift whenever the list is
     * reloaded, so reloads clear the map first.
     */
    private var selectedMap: HashMap<Int, CartCalcReqInternalBean> = hashMapOf()
    /**
     * Items whose state is 0; every other item goes to expiredList.
     */
    private val cartList = arrayListOf<MallCartListBean.ContentDTO>()
    private val expiredList = arrayListOf<MallCartListBean.ContentDTO>()
    /**
     * The last selected quantity, written by updateSettlement and by the select-count event, so
     * the delete button can be refreshed when edit mode is toggled.
     */
    private var selectedNum: Int? = null

    companion object {
        /**
         * Stores the page type under "cart_page_type", which readArguments reads back in
         * onInitView.
         */
        fun create(type:Int): MallCartFragment {
            val args = Bundle()
            args.putInt("cart_page_type", type)
            val fragment = MallCartFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shopping_cart
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    fun initLazyView() {
    }

    override fun lazyFetchData() {
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    /**
     * Wires the click handlers. It reads the view fields bound in onInitView, and each handler
     * either changes selectedMap and then recalculates, or sends a request.
     */
    override fun onEvent() {
        toolBar?.setLeftIconVisible(false)
        setupToolbar()

        // Opens the login flow with p_login_type 1. The cart reloads on the next onResume, once
        // the user counts as logged in.
        rootView.findViewById<View>(R.id.tv_cart_login).setOnClickListener { view: View? ->
            ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity")
                .withInt("p_login_type", 1)
                .navigation()
        }
        // Toggles select-all. If every item is selected, the selection is cleared; otherwise every
        // cartList index is added with its current quantity. The server recalculation then updates
        // the total and the icon.
        selectTv?.setOnClickListener { view ->
            if (isAllSelected()) {
                selectedMap.clear()
            } else {
                cartList.forEachIndexed { index, item ->
                    selectedMap[index] = CartCalcReqInternalBean(item.num.toInt(), item.skuId)
                }
            }
            refreshCalc(false)
        }
        // Edit mode is kept as a Boolean in editTv's tag; null counts as not editing. The tag is
        // flipped first, so the following isEditing() calls see the new mode.
        editTv?.setOnClickListener { view ->
            editTv?.tag = !isEditing()
            editTv?.text = if (isEditing()) {
                getString(R.string.cart_edit_complete)
            } else {
                getString(R.string.cart_edit)
            }
            // In edit mode the totals and settlement row is replaced by the delete row.
            totalLayout?.visibility = if (isEditing()) View.GONE else View.VISIBLE
            deleteLayout?.visibility = if (isEditing()) View.VISIBLE else View.GONE
            // Reapplies the cached selected quantity, since updateDeleteButton changes the button
            // only while it is visible.
            selectedNum?.let { updateDeleteButton(it) }
        }
        // With nothing selected, nothing happens. Otherwise, after confirmation, the skuIds of all
        // selected entries are sent for deletion.
        deleteTv?.setOnClickListener { view ->
            if (selectedMap.size == 0) {
                return@setOnClickListener
            }
            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                BaseApplication.appContext,
                getString(R.string.cart_delete_cancel),
                getString(R.string.cart_delete_sure),
                getString(R.string.cart_delete_sure_tit),
                getString(R.string.cart_delete_sub_tit),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        val list = arrayListOf<Long?>()
                        selectedMap.entries.forEach { item -> list.add(item.value.skuId) }
                        requestDelete(false, list)
                    }
                })
        }
        // Clears expired items after confirmation. Every expiredList skuId is sent, whatever the
        // current selection.
        deleteExpiredIv?.setOnClickListener {
            if (expiredList.size == 0) {
                return@setOnClickListener
            }
            PopWindowUtils.showContentWithTwoBtns(
                BaseApplication.appContext,
                getString(R.string.cart_delete_expired_back),
                getString(R.string.cart_delete_expired_sure),
                getString(R.string.cart_delete_expired_tit),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        val list = arrayListOf<Long?>()
                        expiredList.forEach { item -> list.add(item.skuId) }
                        requestDelete(true, list)
                    }
                })
        }
        settlementTv?.setOnClickListener { settle() }
        // Behaviour depends on pageType and showCloseIcon. For page type 0 with the close icon,
        // MallHomeEvent is posted; without the icon, MallActivity is opened. For page type 1, the
        // host activity is finished when the toolbar title is empty, and MallActivity is then
        // opened and MallHomeEvent posted in either case.
        goSeeTv?.setOnClickListener {
            if (pageType == 0) {
                if (showCloseIcon) {
                    EventBus.getDefault().post(MallHomeEvent())
                } else {
                    ARouter.getInstance().build("/mall/activities/MallActivity").navigation()
                }
                return@setOnClickListener
            }
            if (pageType == 1) {
                val txt = toolBar?.titTv?.text
                if (txt.isNullOrEmpty()) {
                    activity?.finish()
                }
                ARouter.getInstance().build("/mall/activities/MallActivity").navigation()
                EventBus.getDefault().post(MallHomeEvent())
                return@setOnClickListener
            }
        }
    }

    /**
     * Reads edit mode from editTv's tag; a null tag means false.
     */
    private fun isEditing(): Boolean {
        return editTv?.tag != null && editTv?.tag as Boolean
    }

    /**
     * For page type 0 the right icon becomes a close button padded by dp4 on every side, but only
     * while showCloseIcon is still true. For page type 1 the left icon becomes a back arrow. Both
     * buttons finish the host activity.
     */
    private fun setupToolbar() {
        if (pageType == 0) {
            if (showCloseIcon) {
                toolBar?.setRightIconClickListener {
                    activity?.finish()
                }
                toolBar?.setRightIcon(ContextCompatUtils.getDrawable(R.mipmap.icon_mall_close))
                toolBar?.rightIconIv?.setPadding(
                    ContextCompatUtils.getDimensionPixelSize(
                        R.dimen.dp4
                    ), ContextCompatUtils.getDimensionPixelSize(
                        R.dimen.dp4
                    ), ContextCompatUtils.getDimensionPixelSize(
                        R.dimen.dp4
                    ), ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4)
                )
            }
        } else if (pageType == 1) {
            toolBar?.setLeftIconVisible(true)
            toolBar?.leftIconIv?.setImageDrawable(ContextCompatUtils.getDrawable(R.mipmap.icon_back_gray))
            toolBar?.leftIconIv?.setOnClickListener { activity?.finish() }
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before any request, because it fills mMallServices. The view fields must also
        // be bound before initBanners and the other setup methods use them.
        ARouter.getInstance().inject(this)
        recommendRv = rootView.findViewById(R.id.rv_new_comm)
        recommendRv2 = rootView.findViewById(R.id.rv_new_comm2)
        // pageType is read here. onEvent, which relies on it in setupToolbar and the "go see"
        // handler, must not run before this.
        readArguments()
        toolBar = rootView.findViewById(R.id.toolbar)
        noLoginLayout = rootView.findViewById(R.id.ll_no_login)
        noAddCartLayout = rootView.findViewById(R.id.rl_no_add_cart)
        refreshLayout = rootView.findViewById(R.id.sr_goods)
        goodsLayout = rootView.findViewById(R.id.ll_goods)
        goodsRv = rootView.findViewById(R.id.rv_goods)
        expiredGoodsRv = rootView.findViewById(R.id.rv_goods_expired)
        totalPriceTv = rootView.findViewById(R.id.tv_total_price)
        priceGrayTv = rootView.findViewById(R.id.tv_price_gray)
        settlementTv = rootView.findViewById(R.id.tv_settlement)
        selectTv = rootView.findViewById(R.id.tv_select)
        selectGoodsLayout = rootView.findViewById(R.id.rl_select_goods)
        totalLayout = rootView.findViewById(R.id.ll_total)
        expiredHeadView = rootView.findViewById<View>(R.id.view_expired_head)
        deleteLayout = rootView.findViewById(R.id.ll_delete)
        editTv = rootView.findViewById(R.id.tv_edit)
        deleteTv = rootView.findViewById(R.id.tv_delete)
        expiredHeadLayout = rootView.findViewById(R.id.ll_expired_head)
        deleteExpiredIv = rootView.findViewById(R.id.iv_delete_expired)
        goSeeTv = rootView.findViewById(R.id.tv_go_see)
        noLoginBanner = rootView.findViewById(R.id.banner_no_login)
        noGoodsBanner = rootView.findViewById(R.id.banner_no_goods)
        refreshLayout?.setOnRefreshListener(this)
        initBanners()
        initRecommendRecycler()
        loadRecommendImages()
        initGoodsRecycler()
        initExpiredRecycler()
        // Starts with totals at zero and settlement disabled, until a cart load and price
        // calculation replace them.
        resetCartView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden fragments skip the loading dialog in refreshCalc.
        visible = !hidden
    }

    private fun readArguments() {
        val bundle = arguments
        if (bundle != null) {
            pageType = bundle.getInt("cart_page_type", 0)
        }
    }

    private fun initBanners() {
        // Both banners start from the same empty bannerData list, and fetchBanners later replaces
        // their data. Each gets an indicator 11dp wide, 4dp high and 2dp in radius, with 4dp
        // spacing.
        loginBannerAdapter = CartImageAdapter(bannerData)
        noLoginBanner?.setAdapter(loginBannerAdapter)?.setIndicator(
            rootView.findViewById<View>(R.id.banner_indicator_no_login) as Indicator,
            false
        )?.setIndicatorWidth(
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp11), ContextCompatUtils.getDimensionPixelSize(
                R.dimen.dp11
            )
        )?.setIndicatorHeight(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4))
            ?.setIndicatorRadius(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2))
            ?.setIndicatorSpace(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4))
            ?.setBannerGalleryEffect(0, 1)
            ?.setIndicatorSelectedColor(ContextCompatUtils.getColor(R.color.c_FFFFFF))
            ?.setIndicatorNormalColor(ContextCompatUtils.getColor(R.color.c_7fffff))
        loginBannerAdapter?.setOnBannerListener { data: HomeAllBean.BannersDTO?, position: Int ->
            onBannerClick(data)
        }
        noGoodsBannerAdapter = CartImageAdapter(bannerData)
        noGoodsBanner?.setAdapter(noGoodsBannerAdapter)?.setIndicator(
            rootView.findViewById<View>(
                R.id.banner_indicator_no_goods
            ) as Indicator, false
        )?.setIndicatorWidth(
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp11),
            ContextCompatUtils.getDimensionPixelSize(R.dimen.dp11)
        )?.setIndicatorHeight(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4))
            ?.setIndicatorRadius(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp2))
            ?.setIndicatorSpace(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp4))
            ?.setBannerGalleryEffect(0, 1)
            ?.setIndicatorSelectedColor(ContextCompatUtils.getColor(R.color.c_FFFFFF))
            ?.setIndicatorNormalColor(ContextCompatUtils.getColor(R.color.c_7fffff))
        noGoodsBannerAdapter?.setOnBannerListener { data: HomeAllBean.BannersDTO?, position: Int ->
            onBannerClick(data)
        }
    }

    /**
     * Casts the clicked item to BannersDTO and passes its urlData fields on to jump2Page; the
     * fourth argument is always null.
     */
    private fun onBannerClick(data: Any?) {
        val banner = data as HomeAllBean.BannersDTO
        MallActivitiesLogicUtil.jump2Page(
            banner.urlData.type,
            banner.urlData.content, banner.urlData.title, null, banner.urlData.isApplet
        )
    }

    override fun onResume() {
        super.onResume()
        // The no-login layout is hidden only for a logged-in user who is not a visitor; a visitor
        // login still sees the prompt.
        noLoginLayout?.visibility =
            if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) View.GONE else View.VISIBLE
        // Banners and recommendations load on every resume, whatever the login state.
        fetchBanners()

        fetchRecommend()


        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            if (firstLoad) {
                showDialog()
                firstLoad = false
            }
            // Clearing first matters: selectedMap is keyed by list index, and fetchCartList
            // rebuilds it from the server's selected flags.
            selectedMap.clear()
            fetchCartList()
        } else {
            // Visitors and logged-out users never load a cart, so the goods area stays hidden.
            goodsLayout?.visibility = View.GONE
        }
    }

    /**
     * 刷新购物车
     */
    @Subscribe(sticky = true)
    fun onSubscribeCart(refreshCartEvent: RefreshCartEvent) {
        // Reruns the whole resume path: the login check, banners, recommendations and a cart
        // reload.
        onResume()
    }

    /**
     * 首登
     */
    @Subscribe(sticky = true)
    fun onSubscribeIsFromLogin(fromLoginEvent: FromLoginEvent?) {
        // Acts once per login. The sticky event is removed before the request, so it is not
        // delivered again.
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin() && fromLoginEvent != null && fromLoginEvent.isLogin > 0
        ) {
            // Fetches user info. The gift flow continues only when the user has a registration
            // gift with at least one coupon item.
            EventBus.getDefault().removeStickyEvent(fromLoginEvent)
            (mMallServices?.getUserInfo() as Flowable<MallUserInfoBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<MallUserInfoBean>() {
                    override fun onSuccess(mallUserInfoBean: MallUserInfoBean?) {
                        if (mallUserInfoBean == null || mallUserInfoBean.giftRegisterMsgDto == null || mallUserInfoBean.giftRegisterMsgDto.couponItems == null || mallUserInfoBean.giftRegisterMsgDto.couponItems.isEmpty()
                        ) {
                            return
                        }
                        // Set when any coupon item has num greater than 0; if none does, no coupon
                        // request is made and no gift popup is shown.
                        var couponItem: CouponItemDTO? = null

                        mallUserInfoBean.giftRegisterMsgDto.couponItems.forEach {
                            if (it.num > 0) {
                                couponItem = it
                                return@forEach
                            }
                        }

                        // Sends the gift id, as an Int, to getCommentList, retrying up to twice on
                        // error. Its result and errors are ignored, and the popup below is shown
                        // without waiting for it.
                        if (couponItem != null) {
                            //调接口发优惠券
                            mMallServices?.let {
                                (it.getCommentList("${mallUserInfoBean.giftRegisterMsgDto.id}".toInt()) as Flowable<EmptyBean>?)
                                    ?.retry(2)
                                    ?.compose(bindToLifecycle())
                                    ?.subscribe(object : RxSubscriber<EmptyBean>() {
                                        override fun onSuccess(t: EmptyBean?) {
                                        }

                                        override fun onError(t: ResponseThrowable) {
                                        }

                                    })
                            }

                            // Lists every coupon item of the gift; choosing to use one posts
                            // MallHomeEvent.
                            NoviceGiftPopWindow(BaseApplication.appContext!!)
                                .setGiftList(mallUserInfoBean.giftRegisterMsgDto.couponItems).setOnUseListener {
                                    EventBus.getDefault().post(MallHomeEvent())
                                }.showPopupWindow()
                        }
                    }

                    override fun onError(t: ResponseThrowable) {
                    }

                })
        }
    }

    /**
     * 请求刷新接口
     */
    private fun refreshCalc(isEmpty: Boolean) {
        // With isEmpty true, only the section visibility is refreshed and no request is sent;
        // fetchCartList passes true when nothing came back preselected.
        if (isEmpty) {
            refreshCartVisibility()
            return
        }
        val list = arrayListOf<CartCalcReqInternalBean>()
        // An empty selection resets the totals and the select-all state at once, but the
        // calculation request is still sent with an empty list.
        if (selectedMap.size == 0) {
            resetCartView()
            goodsAdapter?.setSelectedItems(selectedMap)
            setSelectAllState(false)
        } else {
            selectedMap.entries.forEach { item ->
                list.add(item.value)
            }
        }
        // The loading dialog is shown only while the fragment is visible and attached.
        if (visible && isAdded) {
            showDialog()
        }
        (mMallServices?.calcCartTotal(CartCalcReqBean(1, list)) as Flowable<MallCartCalculateBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallCartCalculateBean>() {
                override fun onSuccess(cartCalculateBean: MallCartCalculateBean?) {
                    dismissDialog()
                    cartCalculateBean?.let {
                        // A non-empty msg from the server is shown as a limit warning, and only
                        // while the fragment is resumed. "Continue" clicks settlement, which runs
                        // settle().
                        if (!TextUtils.isEmpty(cartCalculateBean?.msg) && isShowLimitPopup()) {
                            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                                BaseApplication.appContext,
                                ContextCompatUtils.getString(
                                    R.string.limit_cancel
                                ),
                                ContextCompatUtils.getString(
                                    R.string.limit_continue_pay
                                ),
                                cartCalculateBean?.msg,
                                ContextCompatUtils.getString(
                                    R.string.limit_sub_tit
                                ),
                                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                                    override fun onLeftBtnClick() {}
                                    override fun onRightBtnClick() {
                                settlementTv?.performClick()
                            }
                                })
                        }
                        // The total shows the pay price, and the original price is shown struck
                        // through only when a discount applies. For example, with payPrice 80 and
                        // totalPrice 100, 80 is shown as the total and 100 with a line through it.
                        updateTotalPrice(cartCalculateBean.payPrice)
                        if (cartCalculateBean.payPrice < cartCalculateBean.totalPrice) {
                            priceGrayTv?.visibility = View.VISIBLE
                            priceGrayTv?.text = cartCalculateBean.totalPrice.formatMoneyString()
                            priceGrayTv?.apply { paintFlags = priceGrayTv!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
                        } else {
                            priceGrayTv?.visibility = View.INVISIBLE
                        }
                        // The quantity is counted from selectedMap, not from the server result. It
                        // drives the settlement label, the delete label and the select-count
                        // event.
                        val num = this@MallCartFragment.getSelectedNum()
                        updateSettlement(num)
                        updateDeleteButton(num)
                        refreshCartVisibility()
                        goodsAdapter?.setSelectedItems(selectedMap)
                        // This fragment also receives the event in onSubscribeSelectNum. There it
                        // changes nothing, because updateSettlement has already stored the same
                        // number in selectedNum.
                        EventBus.getDefault().post(MallCartSelectNumEvent(num))
                        // The select-all icon is refreshed only when the cart has items. It is on
                        // only when every cartList index is in selectedMap.
                        if (cartList.size > 0) {
                            setSelectAllState(selectedMap.size == cartList.size)
                        }
                    }
                }

                override fun onError(t: ResponseThrowable?) {
                    dismissDialog()
                }
            })
    }

    /**
     * Adds up the quantities of the selected entries. For example, entries with num 2 and 3 give
     * 5; an empty map gives 0.
     */
    private fun getSelectedNum(): Int {
        if (selectedMap.size <= 0) {
            return 0
        }
        var number = 0
        selectedMap.entries.forEach { item ->
            number += item.value.num
        }
        return number
    }

    private fun MallCartListBean?.hasContent(): Boolean {
        // Extension on a nullable receiver, so it can be called on the raw response: it is false
        // for a null bean, null content or an empty list.
        return this != null && content != null && content.size > 0
    }

    /**
     * 购物车商品刷新
     */
    private fun fetchCartList() {
        // When LanguageUtils.isMallSupported() is false, no request is sent and only the refresh
        // spinner and dialog are closed.
        if (LanguageUtils.isMallSupported()) {
            (mMallServices?.getWishList() as Flowable<MallCartListBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<MallCartListBean>() {
                    override fun onSuccess(cartListBean: MallCartListBean?) {
                        refreshLayout?.finishRefresh()
                        dismissDialog()
                        //购物车
                        if (cartListBean.hasContent()) {
                            // Both lists are rebuilt from scratch on every load, so positions
                            // match the new server order.
                            expiredList.clear()
                            cartList.clear()
                            cartListBean?.content?.forEach {
                                // Items with state 0 are active and go to the cart list; any other
                                // state, including a null state, counts as expired.
                                if (it.state?.toInt() == 0) {
                                    cartList.add(it)
                                } else {
                                    expiredList.add(it)
                                }
                            }
                            // Items with selected == 0 are preselected by their index. onResume
                            // has cleared selectedMap beforehand, but a pull-to-refresh reload
                            // does not clear it.
                            cartList.forEachIndexed { i, dto ->
                                if (dto.selected == 0) {
                                    selectedMap[i] = CartCalcReqInternalBean(
                                        dto.num.toInt(),
                                        dto.skuId
                                    )
                                }
                            }
                            setSelectAllState(selectedMap.size == cartList.size)
                            // The calculation runs only when something is preselected; otherwise
                            // only the visibility is updated.
                            refreshCalc(selectedMap.size == 0)
                            // Copies are handed to the adapters, so later changes to cartList and
                            // expiredList do not change the adapter data directly.
                            goodsAdapter?.setList(cartList.toMutableList())
                            goodsAdapter?.setSelectedItems(selectedMap)
                            expiredGoodsAdapter?.setList(expiredList.toMutableList())
                            //失效购物车
                            val hasExpired = expiredList.size > 0
                            setExpiredHeadVisible(hasExpired)
                        } else {
                            // An empty or null response clears both lists and their adapters.
                            expiredList.clear()
                            cartList.clear()
                            goodsAdapter?.setList(cartList.toMutableList())
                            expiredGoodsAdapter?.setList(expiredList.toMutableList())
                            setExpiredHeadVisible(false)
                        }
                        // The empty-cart layout and the goods layout are shown in turn, depending
                        // on whether the response had any items.
                        setNoAddCartVisible(cartListBean.hasContent())
                        setGoodsLayoutVisible(cartListBean.hasContent())
                        // Posts the total quantity of all cart items, taken from the adapter data
                        // just set.
                        postCartNumEvent()
                    }

                    override fun onError(t: ResponseThrowable?) {
                        refreshLayout?.finishRefresh()
                        dismissDialog()
                    }
                })
        } else {
            refreshLayout?.finishRefresh()
            dismissDialog()
        }
    }

    /**
     * 设置全选
     */
    private fun setSelectAllState(isAll: Boolean) {
        // Select-all state is kept as a Boolean in selectTv's tag and read back by isAllSelected.
        selectTv?.tag = isAll
        updateSelectAllIcon()
    }

    /**
     * 设置购物车状态
     */
    private fun refreshCartVisibility() {
        // Shows each section only when its list has items, and hides the totals while in edit
        // mode.
        val hasExpired = expiredList.size > 0
        setExpiredHeadVisible(hasExpired)
        val hasCart = cartList.size > 0
        setCartLayoutVisible(hasCart)
    }

    private fun isAllSelected(): Boolean {
        return selectTv?.tag != null && selectTv?.tag as Boolean
    }

    /**
     * 受限popup是否显示
     */
    private fun isShowLimitPopup(): Boolean {
        // Reflects the lazy-visibility callbacks, not the activity lifecycle.
        return resumed
    }

    /**
     * 设置失效包含
     */
    private fun setExpiredHeadVisible(isVisible: Boolean) {
        // The expired header follows the flag, while the divider view follows whether any valid
        // cart items exist.
        expiredHeadLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
        expiredHeadView?.visibility = if (cartList.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * 设置商品显示
     */
    private fun setGoodsLayoutVisible(visible: Boolean) {
        goodsLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置购物车显示
     */
    private fun setCartLayoutVisible(isVisible: Boolean) {
        goodsRv?.visibility = if (isVisible) View.VISIBLE else View.GONE
        selectGoodsLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The totals row stays hidden in edit mode, where the delete row takes its place.
        totalLayout?.visibility = if (isVisible && !isEditing()) View.VISIBLE else View.GONE
        // With no items, the delete row is hidden even in edit mode.
        if (!isVisible) {
            deleteLayout?.visibility = View.GONE
        }
    }

    /**
     * 设置未添加购物车显示
     */
    private fun setNoAddCartVisible(inVisible: Boolean) {
        // A true argument means the cart has content, which hides the empty-cart layout.
        noAddCartLayout?.visibility = if (inVisible) View.GONE else View.VISIBLE
    }

    /**
     * 重置购物车(尤其是结算部分）
     */
    private fun resetCartView() {
        // Leaves the totals hidden in edit mode, so the delete row is not covered.
        if (!isEditing()) {
            totalLayout?.visibility = View.VISIBLE
        }
        // Totals go back to zero, the struck-through price is hidden, and settlement is disabled.
        priceGrayTv?.visibility = View.INVISIBLE
        updateTotalPrice(0.0)
        updateSettlement(0)
    }

    /**
     * 更新删除按钮
     */
    private fun updateDeleteButton(isMax: Int) {
        // Only acts when deleteTv's own visibility is VISIBLE. The button is enabled for a
        // positive count and shows it in brackets, for example "(3)"; with 0 it shows the plain
        // label.
        if (deleteTv!!.visibility == View.VISIBLE) {
            deleteTv!!.isEnabled = isMax > 0
            deleteTv!!.text = when {
                isMax > 0 -> "${getString(R.string.cart_delete_select)}(${isMax})"
                else -> getString(R.string.cart_delete_select)
            }
        }
    }


    /**
     * 设置结算按钮显示
     * @param num
     */
    @SuppressLint("StringFormatInvalid")
    private fun updateSettlement(num: Int) {
        settlementTv?.let {
            val stringResId = R.string.cart_settlement
            var text = ""
            // Counts above 99 are shown as "99+". For example, 150 gives "99+" and 3 gives 3.
            // Settlement is enabled only for a positive count.
            if (num > 99) {
                text = String.format(this@MallCartFragment.getString(stringResId), "99+")
            } else {
                text = String.format(this@MallCartFragment.getString(stringResId), num)
            }
            it.text = text
        }
        settlementTv?.isEnabled = num > 0
        // Caches the count for the edit toggle and for the event check in onSubscribeSelectNum.
        selectedNum = num
    }

    /**
     * 更新总金额
     */
    private fun updateTotalPrice(price: Double) {
        totalPriceTv?.text = price.formatMoneyString()
    }

    /**
     * 设置select图标
     */
    private fun updateSelectAllIcon() {
        // Chooses the checkbox image from the select-all tag.
        val drawable = if (isAllSelected()) ContextCompatUtils.getDrawable(
            R.mipmap.icon_cart_cb_selected
        ) else ContextCompatUtils.getDrawable(R.mipmap.icon_cart_cb_un_select)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        selectTv?.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 删除商品
     */
    private fun requestDelete(isExpired: Boolean, deleteList: List<Long?>) {
        // Both branches change local state only after the server confirms the deletion.
        showDialog()
        (mMallServices?.removeCartItems(CartDeleteRequestBean(deleteList)) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(emptyBean: EmptyBean?) {
                    dismissDialog()
                    // Expired deletions clear the list locally without a reload.
                    if (isExpired) {
                        expiredList.clear()
                        setExpiredHeadVisible(expiredList.size > 0)
                        expiredGoodsAdapter?.setList(expiredList.toMutableList())
                    } else {
                        // Deleting selected items clears the selection and zeroes the totals, then
                        // reloads the cart so indexes and lists match the server.
                        selectedMap.clear()
                        goodsAdapter?.setSelectedItems(selectedMap)
                        updateTotalPrice(0.0)
                        updateSettlement(0)
                        fetchCartList()
                        updateDeleteButton(0)
                        EventBus.getDefault().post(MallCartSelectNumEvent(0))
                    }
                }

                override fun onError(t: ResponseThrowable?) {
                    dismissDialog()
                }
            })
    }

    private fun requestUpdateNum(num: Int, skuId: Long, selected: Int, position: Int) {
        // Sends a delta of +1 or −1 through addToCart; any message in the response is shown as a
        // toast.
        showDialog()
        (mMallServices?.addToCart(num, skuId, selected) as Flowable<MallDetailCartBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallDetailCartBean>() {
                override fun onSuccess(detailCartBean: MallDetailCartBean?) {
                    dismissDialog()
                    if (!TextUtils.isEmpty(detailCartBean?.message)) {
                        ToastUtils.show(detailCartBean?.message ?: "")
                    }
                    updateCartNum(detailCartBean, position)
                }

                override fun onError(t: ResponseThrowable?) {
                    dismissDialog()
                    t?.errorMsg?.let { toastShow(it) }
                }
            })
    }

    private fun updateCartNum(detailCartBean: MallDetailCartBean?, position: Int) {
        detailCartBean?.let {
            (goodsAdapter?.data as List<MallCartListBean.ContentDTO>).let {
                // Writes the server's currentSkuNum into the adapter item at the same position,
                // and into the matching selectedMap entry if that position is selected.
                it[position].num = detailCartBean.currentSkuNum
                goodsAdapter?.setData(position, it[position])

                refreshCartVisibility()
                if (selectedMap.containsKey(position)) {
                    selectedMap[position]?.let {
                        it.num = detailCartBean.currentSkuNum
                        selectedMap[position] = it
                    }
                }
                // The price is recalculated only when something is selected, since the total
                // reflects only selected items.
                if (selectedMap.size > 0) {
                    refreshCalc(false)
                }
                // Posts the new total quantity of all cart items.
                postCartNumEvent()

            }
        }
    }

    private fun postCartNumEvent() {
        // Sums num across all items in the goods adapter, selected or not; for example, items with
        // 1, 2 and 4 post 7.
        var selectedNum = 0
        (goodsAdapter?.data as List<MallCartListBean.ContentDTO>).forEach { selectedNum += it.num.toInt() }
        EventBus.getDefault().post(MallCartNumEvent(selectedNum))
    }

    /**
     * Banner data comes from getPaymentMethods(8) and goes to both the no-login and the empty-cart
     * banners; on error the old data stays.
     */
    private fun fetchBanners() {
        (mMallServices?.getPaymentMethods(8) as Flowable<List<HomeAllBean.BannersDTO>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<HomeAllBean.BannersDTO>>() {
                override fun onSuccess(banners: List<HomeAllBean.BannersDTO>?) {
                    banners?.let {
                        noLoginBanner?.setDatas(it)
                        noGoodsBanner?.setDatas(it)
                    }
                }

                override fun onError(t: ResponseThrowable?) {
                }
            })
    }

    /**
     * Both recommendation grids get the same jsonData. When it is null, both grids and their
     * header images are hidden.
     */
    private fun fetchRecommend() {
        (mMallServices?.getGoodsSpec() as Flowable<MallRecommendBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallRecommendBean>() {
                override fun onSuccess(mallRecommendBean: MallRecommendBean?) {
                    if (mallRecommendBean?.jsonData != null) {
                        recommendRv.visibility = View.VISIBLE
                        recommendRv2.visibility = View.VISIBLE
                        recommendAdapter?.setList(mallRecommendBean.jsonData)
                        recommendAdapter2?.setList(mallRecommendBean.jsonData)
                    } else {
                        recommendRv.visibility = View.GONE
                        rootView.findViewById<View>(R.id.ll_recommend_iv).visibility = View.GONE
                        recommendRv2.visibility = View.GONE
                        rootView.findViewById<View>(R.id.ll_recommend_iv2).visibility = View.GONE
                    }
                }

                override fun onError(t: ResponseThrowable?) {
                }
            })
    }

    /**
     * Pull-to-refresh reloads the cart without clearing selectedMap first, unlike onResume.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fetchCartList()
    }

    override fun onFragmentVisible() {
        resumed = true
        // A non-empty "p_bundle_data_str" argument hides the close icon and switches "go see" to
        // opening MallActivity.
        arguments?.let {
            if (!it.getString("p_bundle_data_str").isNullOrEmpty()) {
                toolBar?.rightIconIv?.visibility = View.GONE
                showCloseIcon = false
            }
        }
    }

    override fun onFragmentInvisible() {
        // While invisible, the limit warning after a price calculation is not shown.
        resumed = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeSelectNum(bean: MallCartSelectNumEvent) {
        // The delete button is updated only when the posted count differs from the cached one.
        if (bean.num != selectedNum) {
            selectedNum = bean.num
            updateDeleteButton(selectedNum!!)
        }
    }
    private fun initRecommendRecycler() {
        // Both grids use two columns and open product details by skuId when an item is clicked.
        recommendRv.visibility = View.VISIBLE
        recommendAdapter = MallCartNewCommAdapter(null)
        recommendAdapter?.setOnItemClickListener { adapter, _, position ->
            openRecommendDetail(adapter, position)
        }
        recommendRv.adapter = recommendAdapter
        recommendRv.layoutManager = GridLayoutManager(BaseApplication.appContext, 2)
        recommendAdapter2 = MallCartNewCommAdapter(null)
        recommendAdapter2?.setOnItemClickListener { adapter, _, position ->
            openRecommendDetail(adapter, position)
        }
        recommendRv2.adapter = recommendAdapter2
        recommendRv2.layoutManager = GridLayoutManager(BaseApplication.appContext, 2)
    }

    private fun openRecommendDetail(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Casts the clicked item to MallRecommendSubBean and passes its skuId as a string.
        val item = adapter.getItem(position) as MallRecommendSubBean
        ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
            .withString("p_sku_id", item.skuId.toString()).navigation()
    }

    /**
     * The value of the first element returned by getOrderCount is loaded as the image in both the
     * login and the cart recommendation headers; an empty or null list changes nothing.
     */
    private fun loadRecommendImages() {
        (mMallServices?.getOrderCount() as Flowable<List<MallPayType>>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<List<MallPayType>>() {
                override fun onSuccess(mallPayTypeBeanList: List<MallPayType>?) {
                    if (mallPayTypeBeanList.isNullOrEmpty()) return
                    //登陆页面
                    Glide.with(this@MallCartFragment).load(mallPayTypeBeanList[0].value)
                        .into(rootView.findViewById<ImageView>(R.id.iv_recommend_login))
                    //购物车
                    Glide.with(this@MallCartFragment).load(mallPayTypeBeanList[0].value)
                        .into(rootView.findViewById<ImageView>(R.id.iv_recommend_cart))
                }

                override fun onError(t: ResponseThrowable?) {
                }
            })
    }

    private fun initExpiredRecycler() {
        expiredGoodsAdapter = CartExpiredGoodsAdapter(null)
        expiredGoodsRv?.adapter = expiredGoodsAdapter
    }

    private fun initGoodsRecycler() {
        // Add and reduce send a delta of +1 or −1. Typed input sends the absolute value through
        // requestChangeNum, and only when it is greater than 0.
        goodsAdapter = CartGoodsAdapter(null)
        goodsAdapter?.setOnOperateListener(object : CartGoodsAdapter.OnOperateListener {
            override fun onAddClick(num: Int, skuId: Long, selected: Int, position: Int) {
                requestUpdateNum(1, skuId, selected, position)
            }

            override fun onReduceClick(num: Int, skuId: Long, selected: Int, position: Int) {
                requestUpdateNum(-1, skuId, selected, position)
            }

            override fun onNumInput(num: Int, skuId: Long, selected: Int, position: Int) {
                MallCartNumPopWindow(BaseApplication.appContext!!)
                    .setNumText(num)
                    .setOnConfirmListener(object : MallCartNumPopWindow.OnConfirmListener {
                        override fun onConfirm(input: Int) {
                            if (input > 0) {
                                requestChangeNum(input, skuId, selected, position)
                            }
                        }
                    })
                    .showPopupWindow()
            }
        })
        // Tapping the checkbox adds or removes that position in selectedMap and recalculates;
        // tapping the logo or name opens the product details.
        goodsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_cb -> {
                    if (selectedMap.containsKey(position)) {
                        selectedMap.remove(position)
                    } else {
                        val dto = adapter.getItem(position) as MallCartListBean.ContentDTO
                        selectedMap[position] = CartCalcReqInternalBean(
                            dto.num.toInt(), dto.skuId
                        )
                    }
                    refreshCalc(false)
                }
                R.id.iv_logo, R.id.tv_name -> {
                    (adapter.getItem(position) as MallCartListBean.ContentDTO?)?.apply {
                        ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                            .withString("p_sku_id", skuId.toString()).navigation()
                    }
                }
                else -> {}
            }
        }
        goodsRv?.adapter = goodsAdapter
    }

    /**
     * Unlike requestUpdateNum, this shows no loading dialog. It applies the returned count through
     * updateCartNum and then shows any message.
     */
    private fun requestChangeNum(num: Int, skuId: Long, selected: Int, position: Int) {
        (mMallServices?.getStockStatus(num, skuId, selected) as Flowable<MallDetailCartBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallDetailCartBean>() {
                override fun onSuccess(detailCartBean: MallDetailCartBean?) {
                    updateCartNum(detailCartBean, position)
                    detailCartBean?.apply {
                        message?.let { toastShow(it) }
                    }
                }

                override fun onError(t: ResponseThrowable?) {
                    t?.ErrorMsg?.let { toastShow(it) }
                }
            })
    }

    /**
     * 结算
     */
    private fun settle() {
        // Runs only with a non-empty selection. Each selected entry becomes a DatasDTO of num and
        // skuId, and cartType is 1.
        if (selectedMap.size != 0) {
            val list = arrayListOf<OrderPreAddReqBean.DatasDTO>()
            selectedMap.entries.forEach { item ->
                list.add(OrderPreAddReqBean.DatasDTO(item.value.num, item.value.skuId))
            }
            val bean = OrderPreAddReqBean()
            bean.datas = list
            bean.cartType = 1
            (mMallServices?.previewOrder(bean) as Flowable<PreAddBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<PreAddBean>() {
                    override fun onSuccess(preAddBean: PreAddBean?) {
                        if (preAddBean == null) {
                            return
                        }
                        // A non-empty price.msg asks for confirmation before continuing to order
                        // generation; otherwise it continues at once.
                        if (!TextUtils.isEmpty(preAddBean.price?.msg)) {
                            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                                BaseApplication.appContext,
                                ContextCompatUtils.getString(R.string.limit_cancel),
                                ContextCompatUtils.getString(R.string.limit_continue_pay),
                                preAddBean.price?.msg,
                                ContextCompatUtils.getString(R.string.limit_sub_tit),
                                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                                    override fun onLeftBtnClick() {}
                                    override fun onRightBtnClick() {
                                goGeneratePo(preAddBean)
                            }
                                })
                            return
                        }
                        goGeneratePo(preAddBean)
                    }

                    override fun onError(t: ResponseThrowable?) {
                        toastShow(t?.errorMsg ?: "")
                    }
                })
        }
    }

    /**
     * 跳转生成订单
     */
    private fun goGeneratePo(preAddBean: PreAddBean?) {
        // Sets cartType to 1 on the preview before passing it on as a serializable extra.
        preAddBean?.cartType = 1
        ARouter.getInstance().build("/mall/activities/MallGeneratePOActivity")
            .withSerializable("p_pre_po_data", preAddBean)
            .navigation()
    }
}

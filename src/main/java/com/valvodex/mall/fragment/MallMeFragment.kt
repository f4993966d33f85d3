/*
 * Builds and drives the mall "me" screen, which shows the avatar, nickname, grade badge, points,
 * coupon amount, four order-status badges and a list of four shortcuts. onInitView binds the views
 * and fills both adapters with fixed four-item lists, and onEvent then wires clicks and the
 * user-info observer. refreshUserState runs on resume, when the fragment becomes visible again and
 * on logout. It switches between the logged-in and logged-out layouts and, when the user is logged
 * in, calls fetchUserInfo, whose result comes back through the LiveData observer into
 * applyUserInfo. A sticky login event can also trigger a user-info request and a novice gift
 * popup.
 */
package com.valvodex.mall.fragment

import io.reactivex.rxjava3.core.Flowable

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.MallImpl
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.StringUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setOnClickForReferencedIds
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.widget.NoviceGiftPopWindow
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallMeOrderAdapter
import com.valvodex.mall.adapter.MallMeOtherAdapter
import com.valvodex.mall.viewmodels.MallMeViewModel
import com.valvodex.model.event.FromLoginEvent
import com.valvodex.model.event.LoginOutEvent
import com.valvodex.model.event.MallHomeEvent
import com.valvodex.model.home.ConfigInfoBean
import com.valvodex.model.mall.CouponItemDTO
import com.valvodex.model.mall.MallMeUIBean
import com.valvodex.model.mall.MallUserInfoBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MallMeFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * These lateinit views are assigned in onInitView, and onEvent and refreshUserState read them,
     * so both must run after onInitView or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var avatarImage:ImageView
    lateinit var closeImage:ImageView
    lateinit var usernameText:TextView
    lateinit var numberText:TextView
    lateinit var gradeImage:ImageView
    lateinit var unloginText:RoundTextView
    lateinit var unloginTipsText:TextView
    lateinit var unloginGroup:Group
    lateinit var pointText:TextView
    lateinit var pointTitleText:TextView
    lateinit var couponText:TextView
    lateinit var couponTitleText:TextView
    lateinit var couponBackground:View
    lateinit var leftCorner:RoundTextView
    lateinit var rightCorner:RoundTextView
    lateinit var bottomView:View
    lateinit var bottomCorner:RoundTextView
    lateinit var orderLayout:RoundRelativeLayout
    lateinit var llAllOrder:LinearLayout
    /**
     * Created in onInitView; listener setup and badge updates use safe calls, so nothing happens
     * while this is still null.
     */
    var orderAdapter: MallMeOrderAdapter? = null
    lateinit var rvMyOrder:RecyclerView
    lateinit var rvMyShop:RecyclerView
    var otherAdapter: MallMeOtherAdapter? = null
    /**
     * The viewModels delegate creates the view model lazily on first access and scopes it to this
     * fragment, so it survives configuration changes.
     */
    val viewModel by viewModels<MallMeViewModel>()
    /**
     * Returns null, so no BaseView is handed to the base fragment; the screen's data arrives
     * through viewModel and EventBus instead.
     */
    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_mall_me
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        avatarImage = rootView.findViewById(R.id.iv_avatar)
        closeImage = rootView.findViewById(R.id.iv_close_me)
        usernameText = rootView.findViewById(R.id.tv_username_me)
        numberText = rootView.findViewById(R.id.tv_me_number)
        gradeImage = rootView.findViewById(R.id.iv_grade)
        unloginText = rootView.findViewById(R.id.tv_unlogin_me)
        unloginTipsText = rootView.findViewById(R.id.tv_unlogin_tips)
        unloginGroup = rootView.findViewById(R.id.gp_unlogin)
        pointText = rootView.findViewById(R.id.tv_me_point)
        pointTitleText = rootView.findViewById(R.id.tv_me_point_title)
        couponText = rootView.findViewById(R.id.tv_me_coupon)
        couponTitleText = rootView.findViewById(R.id.tv_me_coupon_title)
        couponBackground = rootView.findViewById(R.id.view_bg_coupon)
        leftCorner = rootView.findViewById(R.id.iv_left_cor)
        rightCorner = rootView.findViewById(R.id.iv_right_cor)
        bottomView = rootView.findViewById(R.id.view_bottom)
        bottomCorner = rootView.findViewById(R.id.iv_bottom_cor)
        orderLayout = rootView.findViewById(R.id.rrl_my_order)
        llAllOrder = rootView.findViewById(R.id.ll_all_order)
        rvMyOrder = rootView.findViewById(R.id.rv_my_order)
        rvMyShop = rootView.findViewById(R.id.rv_my_shop)
        rvMyShop.layoutManager = LinearLayoutManager(requireContext())
        otherAdapter = MallMeOtherAdapter(createShortcutItems().toMutableList())
        rvMyShop.adapter = otherAdapter
        // Four spans put the four order-status entries on a single row.
        rvMyOrder.layoutManager = GridLayoutManager(mContext,4)
        // Change animations are disabled so badge updates redraw items in place without a
        // cross-fade; the cast relies on the default animator being a SimpleItemAnimator.
        val itemAnimator = rvMyOrder.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        orderAdapter = MallMeOrderAdapter(createOrderItems().toMutableList())
        rvMyOrder.adapter = orderAdapter
    }

    /**
     * The list order is a contract: index 0 is pending payment, 1 is to be delivered, 2 is to be
     * received and 3 is after-sales, and both the click handler in onEvent and the badge counts in
     * applyUserInfo use these indexes.
     */
    fun createOrderItems(): MutableList<MallMeUIBean> {
        val items = mutableListOf<MallMeUIBean>()
        items.add(MallMeUIBean(R.mipmap.ic_pending_pay,getString(R.string.od_status_pedding_payment)))
        items.add(MallMeUIBean(R.mipmap.ic_pending_send,getString(R.string.od_status_2be_delivered)))
        items.add(MallMeUIBean(R.mipmap.ic_pending_receive,getString(R.string.od_status_2be_received)))
        items.add(MallMeUIBean(R.mipmap.ic_aftermarket,getString(R.string.str_aftership)))
        return items
    }

    override fun onEvent() {
        rootView.findViewById<View>(R.id.iv_close_me).setTriggerClick {
            activity?.finish()
        }
        // The coupon page opens without any login check, unlike the order and shortcut entries.
        couponBackground.setTriggerClick {
            ARouter.getInstance().build("/mall/activities/MallCouponActivity").navigation()
        }
        llAllOrder.setTriggerClick {
            if(UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()){
                ARouter.getInstance().build("/mall/activities/MallOrderListActivity").navigation()
            } else {
               openLoginPage()
            }
        }
        // Visitors and logged-out users are sent to login; otherwise positions 0 to 2 open the
        // order list with p_order_pos one higher, so tapping "to be delivered" at position 1
        // passes p_order_pos 2, and position 3 opens after-sales.
        orderAdapter?.setItemClickTrigger { adapter, view, position ->
            if(UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()){
                when(position){
                    3 -> {
                        ARouter.getInstance().build("/mall/activities/MallAftermarketActivity").navigation()
                    }
                    0-> {
                        ARouter.getInstance().build("/mall/activities/MallOrderListActivity").withInt("p_order_pos", 1).navigation()
                    }
                    1-> {
                        ARouter.getInstance().build("/mall/activities/MallOrderListActivity").withInt("p_order_pos", 2).navigation()
                    }
                    2-> {
                        ARouter.getInstance().build("/mall/activities/MallOrderListActivity").withInt("p_order_pos", 3).navigation()
                    }
                }
            }else{
                openLoginPage()
            }
        }
        // Positions follow createShortcutItems: 0 opens the bill, 1 opens likes, 2 opens the
        // address page, and 3, the contact-service entry, routes to the easeui login activity with
        // img_selected 0 and message_to 1.
        otherAdapter?.setItemClickTrigger {adapter, view, position ->
            if(UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()){
                when(position){
                    0->{
                        ARouter.getInstance().build("/mall/activities/MallBillActivity").navigation()
                    }
                    2->{
                        ARouter.getInstance().build("/mall/activities/MallMyAddressActivity").navigation()
                    }
                    3->{
                        ARouter.getInstance().build("/easeui/activities/LoginActivity").withInt("img_selected",0).withInt("message_to",1).navigation();
                    }
                    1->{
                        ARouter.getInstance().build("/mall/activities/MallMyLikeActivity").navigation()
                    }
                }
            }else{
                openLoginPage()
            }
        }
        // The observer is bound to the fragment's lifecycle, and every result of fetchUserInfo,
        // including null, goes through applyUserInfo.
        viewModel.request.userInfo.observe(this){
            applyUserInfo(it)
        }
        // This listener acts only when the user is logged out or a visitor; refreshUserState sets
        // the same listener again in its logged-out branch.
        avatarImage.setTriggerClick {
            if(!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()){
                openLoginPage()
            }
        }
        // Tapping the name behaves exactly like tapping the avatar.
        usernameText.setTriggerClick {
            avatarImage.performClick()
        }
        pointText.setTriggerClick {
            openPointDetail()
        }
        pointTitleText.setTriggerClick {
            openPointDetail()
        }
        // Opens the grade instructions page whether or not the user is logged in.
        gradeImage.setOnClickListener {
            openGradeInstructions()
        }
    }

    override fun needRegisterEvent(): Boolean {
       return true
    }

    /**
     * Refreshing on every resume picks up a login or logout that happened in another activity.
     */
    override fun onResume() {
        super.onResume()
        refreshUserState()
    }

    /**
     * Showing and hiding the fragment does not call onResume, so the refresh runs here when the
     * fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            refreshUserState()
        }
    }

    /**
     * A sticky subscription receives the last posted FromLoginEvent as soon as this fragment
     * registers, even if it was posted earlier. With no threadMode it runs on the posting thread.
     * The event is removed once it is handled here, so a later registration does not receive it again.
     */
    @Subscribe(sticky = true)
    fun onSubscribeIsFromLogin(event: FromLoginEvent?){
        // For a logged-out or visitor user the sticky event is left in place, so it is delivered
        // again the next time the fragment registers.
        if(UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()){
            if(event != null && event.isLogin > 0){
                EventBus.getDefault().removeStickyEvent(event)
                // The request is composed with bindToLifecycle so it is disposed with the
                // fragment, and its errors are ignored.
                val mallImpl = MallImpl()
                (mallImpl.userInfo as Flowable<MallUserInfoBean>?)?.compose(bindToLifecycle())?.subscribe(object :
                    RxSubscriber<MallUserInfoBean?>() {

                    override fun onError(ex: ResponseThrowable) {}
                    override fun onSuccess(mallUserInfoBean: MallUserInfoBean?) {
                        // Because return@forEach only skips the current element, couponItem ends
                        // up as the last coupon with num above zero; only whether it is null is
                        // used afterwards.
                        var couponItem: CouponItemDTO? = null
                        val giftRegisterMsgDTO = mallUserInfoBean?.giftRegisterMsgDto
                        val couponItems = giftRegisterMsgDTO?.couponItems
                        if (giftRegisterMsgDTO != null && !couponItems.isNullOrEmpty()) {
                            // The gift popup is shown only when some coupon is still available
                            couponItems?.run {
                                couponItems.forEach {
                                    if (it.num > 0) {
                                        couponItem = it
                                        return@forEach
                                    }
                                }
                            }
                            // The gift id goes through a string into toInt, which throws
                            // NumberFormatException if the id text is not an integer. retry(2)
                            // allows up to three attempts, and both outcomes are ignored.
                            if (null != couponItem) {
                                (mallImpl.getCommentList(("" + giftRegisterMsgDTO.id).toInt()) as Flowable<EmptyBean>?)?.retry(2)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<EmptyBean>() {
                                    override fun onSuccess(t: EmptyBean?) {}

                                    override fun onError(ex: ResponseThrowable) {}
                                })
                                // The popup gets the whole couponItems list, including coupons
                                // whose num is zero, and uses the application context. Its use
                                // action posts MallHomeEvent.
                                NoviceGiftPopWindow(BaseApplication.getAppContext()!!).setGiftList(couponItems)
                                    .setOnUseListener { postMallHomeEvent() }.showPopupWindow()
                            }
                        }
                    }

                    private fun postMallHomeEvent() {
                        EventBus.getDefault().post(MallHomeEvent())
                    }
                })
            }
        }
    }
    /**
     * MAIN thread mode keeps the view updates in refreshUserState on the UI thread; a null event
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeLogoutEvent(loginOutEvent: LoginOutEvent?) {
        loginOutEvent?.run {
            refreshUserState()
        }
    }

    /**
     * The order must match the when branches in onEvent: bill, likes, address, then contact
     * service.
     */
    fun createShortcutItems(): List<MallMeUIBean> {
        val items = mutableListOf<MallMeUIBean>()
        items.add(MallMeUIBean(R.mipmap.icon_mall_my_bill,getString(R.string.str_my_bill)))
        items.add(MallMeUIBean(R.mipmap.icon_mall_my_favorite,getString(R.string.str_like_or_collect)))
        items.add(MallMeUIBean(R.mipmap.icon_mall_my_address,getString(R.string.str_shipping_address)))
        items.add(MallMeUIBean(R.mipmap.icon_mall_my_service,getString(R.string.contact_service)))
        return items
    }

    /**
     * Reached only through the userInfo observer. A null userInfo or memberEquityDto leaves points
     * and grade unchanged, but coupon text and badges still reset, to the money unit plus "0" and
     * to zero counts.
     */
    private fun applyUserInfo(userInfo: MallUserInfoBean?) {
        userInfo?.memberEquityDto?.run {
            pointText.text = this.points.toString()
            // A grade outside 1 to 4 yields null, so the previously shown grade icon stays as it
            // was.
            val level: Int? = when (this.grade) {
                1 -> R.mipmap.icon_v_grade_1
                2 -> R.mipmap.icon_v_grade_2
                3 -> R.mipmap.icon_v_grade_3
                4 -> R.mipmap.icon_v_grade_4
                else -> null
            }
            level?.let {
                gradeImage.setImageResource(it)
            }
        }
        // A null or non-positive amount shows the money unit followed by "0"; for example an
        // amount of 0.0 and a missing amount look the same.
        couponText.text = if ((userInfo?.valvodexCouponAmount ?: 0.0) <= 0.0)
            ContextCompatUtils.getString2(com.base.valvodex.R.string.str_money_unit) + "0"
        else
            userInfo?.valvodexCouponAmount?.formatMoneyString()
        // Order badge counts are capped at 99
        (orderAdapter?.getItem(0))?.count=if((userInfo?.waitPay ?:0) >99) 99 else (userInfo?.waitPay ?:0)
        (orderAdapter?.getItem(1))?.count=if((userInfo?.waitDeliver ?:0) >99) 99 else (userInfo?.waitDeliver ?:0)
        (orderAdapter?.getItem(2))?.count=if((userInfo?.waitReceiving ?:0) >99) 99 else (userInfo?.waitReceiving ?:0)
        (orderAdapter?.getItem(3))?.count=if((userInfo?.refundNum ?:0) >99) 99 else (userInfo?.refundNum ?:0)
        // The counts are written straight onto the adapter's items, so the adapter has to be told
        // to rebind them.
        orderAdapter?.notifyDataSetChanged()
    }
    private fun refreshUserState() {
        // RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888, which is
        // acceptable for a circle-cropped avatar.
        val builder = RequestOptions.bitmapTransform(CircleCrop()).format(DecodeFormat.PREFER_RGB_565)
        // Visitors are handled like logged-out users throughout this screen.
        if (UserLoginData.isLoggedIn() && !UserLoginData.isVisitorLogin()) {
            builder.placeholder(R.mipmap.ic_valvodex_default)
                .error(R.mipmap.ic_valvodex_default)
            usernameText.visibility = View.VISIBLE
            gradeImage.visibility = View.VISIBLE
            unloginGroup.visibility = View.GONE
            val loginDataBean = UserLoginData.getLoginInfo()
            loginDataBean?.accountInfo?.run {
                // Falls back to the configured default avatar when the account avatar is empty.
                // The nickname below falls back to the valvodex_home string.
                Glide.with(BaseApplication.getAppContext()!!).load(StringUtils.firstNonEmpty(this.avatar,ConfigInfoBean.instance.defaultAvatar)).apply(builder).into(avatarImage)
                this.let {
                    usernameText.text = StringUtils.firstNonEmpty(this.nickname,getString(R.string.valvodex_home))
                }
            }
            // The reply arrives asynchronously through the userInfo observer registered in
            // onEvent, which applies points, coupons and badges.
            viewModel.request.fetchUserInfo()
        } else {
            builder.placeholder(R.mipmap.ic_valvodex_default)
                .error(R.mipmap.ic_valvodex_default)
            Glide.with(BaseApplication.getAppContext()!!).load(ConfigInfoBean.instance.defaultAvatar).apply(builder).into(avatarImage)
            unloginGroup.visibility = View.VISIBLE
            // Taps on any view referenced by the unlogin group open the login page.
            unloginGroup.setOnClickForReferencedIds {
                openLoginPage()
            }
            avatarImage.setTriggerClick {
                if(!UserLoginData.isLoggedIn() || UserLoginData.isVisitorLogin()){
                    openLoginPage()
                }
            }
            usernameText.visibility = View.GONE
            gradeImage.visibility = View.GONE
            // Points, coupon amount and badges are zeroed so figures from a previous account do
            // not remain after logout.
            couponText.text = ContextCompatUtils.getString2(com.base.valvodex.R.string.str_money_unit) + "0"
            pointText.text ="0"
            (orderAdapter?.getItem(0))?.count=0
            (orderAdapter?.getItem(1))?.count=0
            (orderAdapter?.getItem(2))?.count=0
            (orderAdapter?.getItem(3))?.count=0
            orderAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Shared by every entry point that requires a full login; p_login_type is fixed at 2.
     */
    fun openLoginPage() {
        ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").withInt("p_login_type", 2).navigation()
    }
    fun openPointDetail() {
        ARouter.getInstance().build("/mall/activities/MallPointDetailActivity").navigation()
    }
    fun openGradeInstructions() {
        // The page title comes from a string resource, and the URL is built by NetWorkApi.
        ARouter.getInstance().build("/my/activities/WebViewActivity").withString("p_webview_tit", getString(R.string.v_grade_instruction)).withString("p_webview_url", NetWorkApi.buildMemberLevelUrl()).navigation()
    }

    /**
     * Left empty; data is loaded by refreshUserState on resume and when the fragment is shown.
     */
    override fun lazyFetchData() {
    }
}

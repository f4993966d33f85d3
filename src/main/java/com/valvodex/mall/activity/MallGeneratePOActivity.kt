/*
 * Shows an order-confirmation screen built from a pre-order result passed in the launching intent,
 * then submits the order through an injected mall service. The flow is onInitView to getIntentData
 * to setData, which fills the address, discount, coupon and price rows and copies the cart lines
 * into orderSkuList. Address, coupon and remark changes come back through onActivityResult and
 * popup callbacks, and they update shared fields such as addressId, payAmount and valvodexCoupons.
 * The Sure button packs those fields into a MallAddOrderReqBean and submitOrder routes to a
 * pay-result or pay screen depending on the returned order state.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.bean.PayData
import com.base.module_common.extension.addMoneyUnit
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.valvodex.mall.R
import com.valvodex.mall.adapter.GeneratePOAdapter
import com.valvodex.mall.view.widget.MallRemarkPopWindow
import com.valvodex.mall.viewmodels.CouponWrapBean
import com.valvodex.model.mall.MallAddOrderBean
import com.valvodex.model.mall.MallAddressBean
import com.valvodex.model.mall.PreAddBean
import com.valvodex.model.mall.request.MallAddOrderReqBean
import com.valvodex.model.pay.PayResult
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * Registers the screen with ARouter under this path so other modules can open it by path instead
 * of by class.
 */
@Route(
    path = "/mall/activities/MallGeneratePOActivity",
    name = "生成订单页",
    extras = 1,
)
/**
 * Uses the base activity with generic model and presenter types and no view contract, so all data
 * loading and submission happen inside this class.
 */
class MallGeneratePOActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var rlAddr: RoundLinearLayout
    private lateinit var tvAddrFirst: TextView
    private lateinit var tvAddrLast: TextView
    private lateinit var tvNameInfo: TextView
    private lateinit var tvPhoneInfo: TextView
    private lateinit var rlSkuInfo: RoundLinearLayout
    private lateinit var rvGoods: RecyclerView
    private lateinit var tvPoAmountTit: TextView
    private lateinit var tvPoAmount: TextView
    private lateinit var tvDiscountTit: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvCouponTit: TextView
    private lateinit var tvCoupon: TextView
    private lateinit var tvRemarkTit: TextView
    private lateinit var tvRemarkHolder: TextView
    private lateinit var tvRemark: TextView
    private lateinit var clBottomTab: ConstraintLayout
    private lateinit var tvTotalAmountTit: TextView
    private lateinit var tvPriceRed: TextView
    private lateinit var tvSure: RoundTextView

    /**
     * Pre-order payload read from the intent; it stays null if the extra is missing, and then
     * setData does nothing.
     */
    private var preAddBean: PreAddBean? = null

    /**
     * Id of the address currently shown; it is sent with the order and passed to the address
     * picker so it can mark the current choice.
     */
    private var addressId = 0L
    /**
     * Full order price from the pre-order, used as the fallback amount in showCouponPrice.
     */
    private var totalPrice = 0.0
    /**
     * Pay price from the pre-order before any coupon is applied; it is also handed to the coupon
     * screen as the base amount.
     */
    private var mallAmount = 0.0
    /**
     * Last amount shown in the bottom price label, and the value submitted as payPrice;
     * showPayPrice is the only method that writes it.
     */
    private var payAmount = 0.0

    /**
     * Count returned by the coupon screen and sent back to it on the next visit, so it can restore
     * its state.
     */
    private var couponListCount = 0

    /**
     * Filled by ARouter.inject in onInitView; submitOrder does nothing useful before injection.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    private var couponList: List<PreAddBean.ValvodexCouponDTO>? = null // 优惠券列表
    /**
     * Coupon amounts echoed between this screen and the coupon screen; a zero originalCouponAmount
     * makes the coupon row show the choose-coupon text instead of an amount.
     */
    private var originalCouponAmount = 0.0
    private var couponPrice = 0.0
    private var discountPrice = 0.0
    /**
     * Coupons picked on the coupon screen, sent back on the next visit so the earlier picks appear
     * pre-selected.
     */
    private var selectedCoupons: MutableList<CouponWrapBean>? = null
    private var addressList: List<PreAddBean.AddressesDTO>? = ArrayList()

    /**
     * Cart lines as (num, skuId) pairs, rebuilt in setData and reused both for the order request
     * and for the coupon screen.
     */
    private val orderSkuList = ArrayList<MallAddOrderReqBean.DatasDTO>()
    /**
     * Only its keys are sent, as the coupon id list, and only when the map is not empty.
     */
    private val couponIdMap = hashMapOf<Long, Long>()
    /**
     * Coupons with a selected count above zero, rebuilt on each coupon result and attached to the
     * order request when not empty.
     */
    private val valvodexCoupons = ArrayList<MallAddOrderReqBean.ValvodexCouponDTO>()

    private var extraCount: Int? = 0

    override fun getLayoutId() = R.layout.activity_generate_order

    override fun getView(): BaseView<*>? {
        return null;
    }

    /**
     * Binds every view first, then injects ARouter fields and reads the intent, because setData
     * needs both the views and preAddBean to be ready.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        nestedScrollView = findViewById(R.id.sv)
        rlAddr = findViewById(R.id.rl_addr)
        tvAddrFirst = findViewById(R.id.tv_addr_first)
        tvAddrLast = findViewById(R.id.tv_addr_last)
        tvNameInfo = findViewById(R.id.tv_name_info)
        tvPhoneInfo = findViewById(R.id.tv_phone_info)
        rlSkuInfo = findViewById(R.id.rl_sku_info)
        rvGoods = findViewById(R.id.rv_goods)
        tvPoAmountTit = findViewById(R.id.tv_po_amount_tit)
        tvPoAmount = findViewById(R.id.tv_po_amount)
        tvDiscountTit = findViewById(R.id.tv_disount_tit)
        tvDiscount = findViewById(R.id.tv_discount)
        tvCouponTit = findViewById(R.id.tv_coupon_tit)
        tvCoupon = findViewById(R.id.tv_coupon)
        tvRemarkTit = findViewById(R.id.tv_remark_tit)
        tvRemarkHolder = findViewById(R.id.tv_remark_holder)
        tvRemark = findViewById(R.id.tv_remark)
        clBottomTab = findViewById(R.id.cl_bottom_tab)
        tvTotalAmountTit = findViewById(R.id.tv_total_amount_tit)
        tvPriceRed = findViewById(R.id.tv_price_red)
        tvSure = findViewById(R.id.tv_sure)
        ARouter.getInstance().inject(this)
        getIntentData()
        toolbar.setOnBackClick { finish() }
        setData(preAddBean)
    }

    /**
     * Casts the serializable extra straight to PreAddBean, so any other type under that key throws
     * ClassCastException.
     */
    private fun getIntentData() {
        if (intent != null) {
            //预下单回来的PO订单data
            intent.getSerializableExtra("p_pre_po_data")?.let {
                preAddBean = it as PreAddBean
            }
        }
    }

    /**
     * Fills the whole screen from one pre-order; a null argument leaves every view in its layout
     * default.
     */
    private fun setData(preAddBean: PreAddBean?) {
        if (preAddBean == null) {
            return
        }
        // Sorting by defaultStatus ascending puts the lowest status first, and that first address
        // becomes the shown and submitted one.
        addressList = preAddBean.addresses?.sortedBy { it.defaultStatus }
        if (addressList != null && addressList!!.size > 0) {
            val address = addressList!![0]
            addressId = address.id
            showAddressDto(address)
        }

        // A positive or negative promotion price both show as "- " plus the absolute amount, for
        // example -5.0 or 5.0 both give "- 5.00" with the unit, while exactly zero shows the plain
        // zero amount.
        if ((preAddBean?.price?.promotionPrice ?: 0.0) > 0) {
            //显示具体金额
            tvDiscount.text =
                "- ${
                    preAddBean.price.promotionPrice.formatMoneyTwoDecimals().addMoneyUnit()
                }"
        } else {
            if ((preAddBean?.price?.promotionPrice ?: 0.0) == 0.0) {
                tvDiscount.text =
                    preAddBean.price.promotionPrice.formatMoneyTwoDecimals().addMoneyUnit()
            } else {
                tvDiscount.text =
                    "- ${Math.abs(preAddBean.price.promotionPrice).formatMoneyTwoDecimals().addMoneyUnit()}"
            }
        }
        // Zero discount uses the c_000000 color and any other value uses c_FD6906.
        tvDiscount.setTextColor(
            ContextCompatUtils.getColor(
                if ((preAddBean?.price?.promotionPrice
                        ?: 0.0) == 0.0
                ) R.color.c_000000 else R.color.c_FD6906
            )
        )

        couponList = preAddBean.valvodexCoupons
        // The coupon row is only clickable when at least one coupon has num above zero; a null or
        // empty list disables it.
        tvCoupon.isEnabled = hasAvailableCoupon(couponList)
        if (hasAvailableCoupon(couponList)) {
            tvCoupon.text = ContextCompatUtils.getString2(R.string.po_choice_coupon)
            //高亮色 fd6906
            highlightCoupon()
        } else {
            tvCoupon.text = ContextCompatUtils.getString2(R.string.po_not_available)
        }

        tvPoAmount.text = preAddBean?.price?.totalPrice?.formatMoneyTwoDecimals()?.addMoneyUnit() ?: ""
        // Sets mallAmount and the shown pay price from payPrice before the coupon comparison
        // below, which may replace the shown amount.
        mallAmount = preAddBean.price.payPrice
        showPayPrice(preAddBean.price.payPrice)
        if (preAddBean.cartItemDtos != null) {
            orderSkuList.clear()
            // Converts each cart item into a request line; clearing first keeps a repeated setData
            // call from duplicating lines.
            for (skuInfo in preAddBean.cartItemDtos) {
                orderSkuList.add(
                    MallAddOrderReqBean.DatasDTO(
                        skuInfo.num,
                        skuInfo.skuId,
                    )
                )
            }
        }
        if (this.preAddBean != null) {
            totalPrice = this.preAddBean!!.price?.totalPrice ?: 0.0
            // When the pay price is below the total, showCouponPrice runs: for example payPrice 80
            // with total 100 shows 80, but payPrice 0 with total 100 shows 100.
            if (mallAmount < totalPrice) {
                showCouponPrice(mallAmount)
            }

            if (this.preAddBean!!.cartItemDtos != null) {
                // The goods card and its list are shown only for a non-empty cart item list; null
                // and empty lists both hide the card.
                if (this.preAddBean!!.cartItemDtos.size > 0) {
                    rlSkuInfo.setVisibleState(true)
                    rvGoods.adapter = GeneratePOAdapter(this.preAddBean!!.cartItemDtos)
                    rvGoods.layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
                } else {
                    rlSkuInfo.setVisibleState(false)
                }
            } else {
                rlSkuInfo.setVisibleState(false)
            }
        } else {
            rlSkuInfo.setVisibleState(false)
        }
        // With no saved address, a two-button popup either closes this screen or opens the
        // add-address screen, whose result arrives in onActivityResult.
        if (isAddressEmpty(preAddBean)) {
            PopWindowUtils.showContentWithTwoBtns(
                BaseApplication.getAppContext(),
                getString(R.string.addr_cancel),
                getString(R.string.addr_sure),
                getString(R.string.addr_tips),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                        finish()
                    }

                    override fun onRightBtnClick() {
                        navigateToAddAddress()
                    }
                },
            )
        }
        // The Sure button starts disabled when there is no address and is enabled again by an
        // address result.
        setSureEnabled(!isAddressEmpty(preAddBean))
    }

    /**
     * Returns true as soon as any coupon has num above zero, converting num to Int before the
     * comparison.
     */
    private fun hasAvailableCoupon(valvodexCoupons: List<PreAddBean.ValvodexCouponDTO>?): Boolean {
        return valvodexCoupons?.find {
            it.num.toInt() > 0
        } != null
    }

    /**
     * Writes province, city and region joined by single spaces on the first line and the detail
     * address on the second; missing name or phone become empty text.
     */
    private fun showAddressDto(address: PreAddBean.AddressesDTO?) {
        tvAddrFirst.text = StringBuilder("").apply {
            append(address?.province ?: "").append(" ")
            append(address?.city ?: "").append(" ")
            append(address?.region)
        }.toString()
        tvAddrLast.text = StringBuilder("").apply {
            append(address?.detailAddress ?: "")
        }.toString()

        tvNameInfo.text = address?.name ?: ""
        tvPhoneInfo.text = address?.phone ?: ""

    }

    /**
     * Treats both a null and an empty address list as having no address.
     */
    private fun isAddressEmpty(preAddBean: PreAddBean) =
        preAddBean.addresses == null
                || preAddBean.addresses.size == 0

    /**
     * Opens the add-address screen with request code 1; onActivityResult branches on the result
     * code, not on this request code.
     */
    private fun navigateToAddAddress() {
        ARouter.getInstance().build("/mall/activities/MallAddAddressActivity")
            .navigation(this, 1)
    }

    /**
     * Shows the given amount when it is above zero, otherwise falls back to totalPrice; either way
     * payAmount is updated through showPayPrice.
     */
    private fun showCouponPrice(couponPrice: Double) {
        if (couponPrice > 0) {
            showPayPrice(couponPrice)
        } else {
            showPayPrice(totalPrice)
        }
    }

    /**
     * Wires the click handlers; they read fields set by setData and by earlier results, so their
     * output depends on what the user has already picked.
     */
    override fun onEvent() {
        rlAddr.setOnClickListener {
            // An empty name label means no address has been shown yet, so the tap goes to
            // add-address instead of the address list.
            if (TextUtils.isEmpty(tvNameInfo.text.toString())) {
                navigateToAddAddress()
            } else {
                ARouter.getInstance()
                    .build("/mall/activities/MallAddressFromActivity")
                    .withLong("address_id", addressId)
                    .navigation(this, 0)
            }
        }
        // Builds the order request from the current screen state; payPrice is whatever amount
        // showPayPrice last wrote, including any coupon discount.
        tvSure.setTriggerClick {
            val mAddOrderReq = MallAddOrderReqBean()
            mAddOrderReq.run {
                addressId = this@MallGeneratePOActivity.addressId
                cartType = this@MallGeneratePOActivity.preAddBean?.cartType ?: 0
                groupCode = this@MallGeneratePOActivity.preAddBean?.groupCode
                payPrice = this@MallGeneratePOActivity.payAmount
                if (couponIdMap.size > 0) {
                    // Collects only the map keys into a list for setCouponId; the map values are
                    // not sent.
                    var entrys = couponIdMap.entries
                    var entryList = ArrayList<Long>()
                    for (kv in entrys) {
                        entryList.add(kv.key)
                    }
                    setCouponId(entryList)
                }
                // datas and valvodexCoupons are left unset when their lists are empty, rather than
                // sent empty.
                if (orderSkuList.size > 0) {
                    datas = orderSkuList
                }
                if (this@MallGeneratePOActivity.valvodexCoupons.size > 0) {
                    valvodexCoupons = this@MallGeneratePOActivity.valvodexCoupons
                }
                // An empty remark is sent as an empty string rather than null.
                note =
                    if (tvRemark.text.isNotEmpty()) tvRemark.text.toString() else ""
                tvRemarkHolder.setVisibleState(tvRemark.text.isEmpty())
                // payPrice here is the request's own field inside run, so the same amount goes
                // both into the request and to the pay screen.
                submitOrder(mAddOrderReq, payPrice)
            }

        }

        // Sends the coupon list together with the previously chosen coupons, amounts and count, so
        // the coupon screen can restore its last state and return updated values under the same
        // keys.
        tvCoupon.setTriggerClick {
            ARouter.getInstance().build("/mall/activities/MallCouponSelectActivity")
                .withSerializable("coupon_list", couponList as Serializable)
                .withDouble("mall_amount", mallAmount)
                .withInt(
                    "p_limit_count",
                    this@MallGeneratePOActivity.preAddBean?.price?.couponUseNum ?: 0
                )
                .withDouble("p_original_coupon_amount", originalCouponAmount)
                .withDouble("p_coupon_price", couponPrice)
                .withDouble("p_discount_price", discountPrice)
                .withSerializable("p_coupon_list", selectedCoupons as Serializable?)
                .withInt("p_coupon_list_count", couponListCount)
                .withSerializable("p_order_sku_list", orderSkuList)
                .withInt(
                    "p_cart_type",
                    this@MallGeneratePOActivity.preAddBean?.cartType ?: 0
                )
                .withString(
                    "p_group_code",
                    this@MallGeneratePOActivity.preAddBean?.groupCode ?: ""
                )
                .navigation(
                    this,
                    0
                )
        }
        // Opens the remark popup pre-filled with the current text; on submit the text is copied
        // back and the placeholder is shown only while it is empty.
        tvRemark.setTriggerClick {
            val popWindow = MallRemarkPopWindow(this)
            popWindow.setRemark(tvRemark.text.toString())
                .setOnSubmitListener { content ->
                    tvRemark.text = content
                    tvRemarkHolder.setVisibleState(content.isEmpty())
                }.showPopupWindow()
        }
    }

    /**
     * Shows a loading dialog, posts the request, and ties the subscription to the activity
     * lifecycle so a result arriving after the screen is gone is dropped.
     */
    private fun submitOrder(mAddOrderReq: MallAddOrderReqBean, payPrice: Double) {
        showDialog()
        (mMallServices?.createOrder(mAddOrderReq) as Flowable<MallAddOrderBean>?)?.compose(bindToLifecycle())
            ?.subscribe(object : RxSubscriber<MallAddOrderBean?>() {
                override fun onSuccess(bean: MallAddOrderBean?) {
                    dismissDialog()
                    bean?.let {
                        // An orderState of 2 skips the pay screen: it opens the pay-result screen
                        // with a prebuilt PayResult and finishes this activity.
                        if (bean.orderState != null && bean.orderState.toInt() == 2) {
                            PayData.payAmount = it.orderId
                            let {
                                ARouter.getInstance()
                                    .build("/common/activities/WXPayEntryActivity")
                                    .withSerializable(
                                        "p_pay_bean",
                                        PayResult(hashMapOf("resultStatus" to "9000")),
                                    )
                                    .navigation()
                                finish()
                            }
                        } else {
                            // Any other state opens the pay screen with the order id and the
                            // submitted amount; this activity stays open.
                            ARouter.getInstance().build("/mall/activities/MallPayActivity")
                                .withLong(
                                    "p_orderId",
                                    bean.orderId
                                )
                                .withDouble(
                                    "p_pay_amount",
                                    payPrice
                                )
                                .navigation()
                        }
                    }
                }

                // Hides the dialog and shows the server message, or empty text when there is none.
                override fun onError(t: ResponseThrowable?) {
                    dismissDialog()
                    toastShow(t?.errorMsg ?: "")
                }
            })
    }

    /**
     * Same layout as showAddressDto, but for the MallAddressBean returned by the address screens.
     */
    private fun showAddress(addressBean: MallAddressBean?) {
        tvAddrFirst.text = StringBuilder("").apply {
            append(addressBean?.province ?: "").append(" ")
            append(addressBean?.city ?: "").append(" ")
            append(addressBean?.region)
        }.toString()
        tvAddrLast.text =
            StringBuilder("").apply {
                append(addressBean?.detailAddress ?: "")
            }.toString()

        tvNameInfo.text = addressBean?.name ?: ""
        tvPhoneInfo.text = addressBean?.phone ?: ""
    }

    /**
     * Keeps the enabled state and background color in step: c_FD6906 when enabled, c_FFD1B3 when
     * disabled.
     */
    private fun setSureEnabled(enable: Boolean) {
        tvSure.isEnabled = enable
        tvSure.delegate?.backgroundColor = if (enable) {
            ContextCompatUtils.getColor(R.color.c_FD6906)
        } else {
            ContextCompatUtils.getColor(R.color.c_FFD1B3)
        }
    }

    private fun highlightCoupon() {
        tvCoupon.setTextColor(ContextCompatUtils.getColor(R.color.c_FD6906))
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        ContextCompatUtils.getDrawable(R.mipmap.icon_po_r_arrow_fd6906).apply {
            this.setBounds(0, 0, this.minimumWidth, this.minimumHeight)
        }.also {
            tvCoupon.setCompoundDrawables(null, null, it, null)
        }
    }

    /**
     * Keeps the shown price and the submitted payAmount in sync; other code should change the
     * price only through this method.
     */
    private fun showPayPrice(payAmount: Double) {
        tvPriceRed.text = payAmount.formatMoneyTwoDecimals().addMoneyUnit()
        this.payAmount = payAmount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Branches on the result code the child screen sets; result codes 1 and 17 both carry a
        // MallAddressBean but under different extra keys.
        when (resultCode) {
            1 -> {
                if (data != null) {
                    data.getSerializableExtra("address_bean")?.let {
                        val mallAddressBean = it as MallAddressBean
                        addressId = mallAddressBean.id
                        // Shows the returned address and enables Sure, since an address now exists
                        // even if the screen opened with none.
                        showAddress(mallAddressBean)
                        setSureEnabled(true)
                    }
                }
            }

            17 -> {
                if (data != null) {
                    data.getSerializableExtra("p_address_id")?.let {
                        val mallAddressBean = it as MallAddressBean
                        addressId = mallAddressBean.id
                        showAddress(mallAddressBean)
                        setSureEnabled(true)
                    }
                }
            }

            // Handles the coupon result: the selected list, count, discounted price, coupon price
            // and original coupon amount each come in their own extra.
            16 -> {
                if (data != null) {
                    data.getSerializableExtra("p_coupon_list")?.let {
                        val couponSelectedList = it as List<CouponWrapBean>
                        // Clears the old selection list before replacing the reference, so any
                        // other holder of that list also sees it emptied.
                        selectedCoupons?.clear()
                        selectedCoupons = couponSelectedList as MutableList<CouponWrapBean>?
                        valvodexCoupons.clear()
                        // Only coupons with selectNum above zero become request entries; for
                        // example a list of three with counts 0, 1 and 2 gives two entries.
                        for (couponSelected in couponSelectedList) {
                            if (couponSelected.selectNum > 0) {
                                valvodexCoupons.add(
                                    MallAddOrderReqBean.ValvodexCouponDTO(
                                        couponSelected.amount,
                                        couponSelected.selectNum,
                                        couponSelected.couponId,
                                    )
                                )
                            }
                        }
                    }
                }
                if (data != null) {
                    data.getIntExtra("p_coupon_list_count", 0)?.let {
                        couponListCount = it
                    }
                }
                if (data != null) {
                    // -1.0 is the absent default, so only a returned discounted price of zero or
                    // more replaces the shown and submitted amount.
                    data.getDoubleExtra("p_discount_price", -1.0)?.let {
                        if (it >= 0) {
                            discountPrice = it
                            showPayPrice(discountPrice)
                        }
                    }
                }
                if (data != null) {
                    data.getDoubleExtra("p_coupon_price", 0.0)?.let {
                        couponPrice = it
                    }
                }

                // Zero shows the choose-coupon text, any other amount shows "- " plus the amount;
                // highlightCoupon runs last in both cases, so its color and arrow are what remain.
                if (data != null) {
                    data.getDoubleExtra("p_original_coupon_amount", 0.0).let {
                        originalCouponAmount = it
                        if (originalCouponAmount == 0.0) {
                            tvCoupon.text =
                                ContextCompatUtils.getString2(R.string.po_choice_coupon)
                            tvCoupon.setTextColor(ContextCompatUtils.getColor(R.color.c_000000))
                        } else {
                            tvCoupon.text =
                                "- ${originalCouponAmount.formatMoneyTwoDecimals().addMoneyUnit()}"
                            tvCoupon.setTextColor(ContextCompatUtils.getColor(R.color.c_FD6906))
                        }
                        highlightCoupon()
                    }
                }
            }
        }
        // Calls the base handler after the local handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}

/*
 * Builds and submits a flash-sale order for the single product passed in the launching intent,
 * then hands off to payment. onInitView binds the views, injects ARouter fields, reads the product
 * and computes the discount, subtotal and payable amount. onEvent loads addresses and a tip text
 * through mMallServices and wires the address, remark and submit clicks. The chosen address is
 * held in addressId and the address text views, filled from the first loaded address or from an
 * address screen's result. Submitting builds a MallSecKillAddOrderReqBean, and submitOrder then
 * opens a result screen or the pay screen, or shows a countdown popup that resubmits the same
 * request.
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
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.valvodex.mall.R
import com.valvodex.mall.adapter.GenerateSecKillPOAdapter
import com.valvodex.mall.view.widget.DelayDissmissPopWindow
import com.valvodex.mall.view.widget.MallRemarkPopWindow
import com.valvodex.model.mall.MallAddOrderBean
import com.valvodex.model.mall.MallAddressBean
import com.valvodex.model.mall.MallPayType
import com.valvodex.model.mall.MallSecKillOrderItemDto
import com.valvodex.model.mall.PromotionProductDetailDto
import com.valvodex.model.mall.request.MallSecKillAddOrderReqBean
import com.valvodex.model.pay.PayResult
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView
import kotlin.jvm.JvmField

/**
 * Order confirmation screen for one flash-sale product, reached through ARouter at this path; it
 * keeps no state in the presenter, since getView returns null.
 */
@Route(path = "/mall/activities/MallSecondsKillOrderActivity", name = "秒杀下单页", extras = 1)
class MallSecondsKillOrderActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private lateinit var toolbar: ComToolBar
    private lateinit var scrollView: NestedScrollView
    private lateinit var addressLayout: RoundLinearLayout
    private lateinit var addrFirstText: TextView
    private lateinit var addrLastText: TextView
    private lateinit var nameInfoText: TextView
    private lateinit var phoneInfoText: TextView
    private lateinit var skuInfoLayout: RoundLinearLayout
    private lateinit var goodsRecycler: RecyclerView
    private lateinit var poAmountTitle: TextView
    private lateinit var poAmountText: TextView
    private lateinit var discountTitle: TextView
    private lateinit var discountText: TextView
    private lateinit var remarkTitle: TextView
    private lateinit var remarkHolder: TextView
    private lateinit var remarkText: TextView
    private lateinit var seckillTitle: TextView
    private lateinit var seckillTips: TextView
    private lateinit var bottomTabLayout: ConstraintLayout
    private lateinit var totalAmountTitle: TextView
    private lateinit var priceRedText: TextView
    private lateinit var sureText: RoundTextView

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView, so it stays null before that
     * call; every request below is skipped through ?. while it is null.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null

    /**
     * Starts as an empty list, not null, so isAddressListEmpty is true until onSuccess stores a
     * non-empty sorted list.
     */
    var addressList: List<MallAddressBean>? = arrayListOf()
    private var productDetail: PromotionProductDetailDto? = null
    /**
     * Order lines for the request; bindProduct clears it and adds exactly one entry for the bound
     * product.
     */
    var datas = ArrayList<MallSecKillAddOrderReqBean.DatasDTO>()
    /**
     * Sent as the order's addressId; it stays 0 until an address is loaded or returned by an
     * address screen.
     */
    var addressId: Long = 0
    /**
     * Its keys are turned into coupon ids at submit time with toLong, so each key must be a
     * numeric string.
     */
    var couponMap = hashMapOf<String, Any>()
    var seckillPrice: Double = 0.0
    var totalPrice: Double = 0.0
    /**
     * Amount sent with the order and passed on to the pay screen; only setPriceText writes it.
     */
    var payPrice: Double = 0.0
    private var selectCount: Int? = 0
    /**
     * Guards the popup shown when the order reply has no orderId, so that popup appears at most
     * once per screen instance.
     */
    private var canShowDelay = true

    override fun getLayoutId(): Int {
        return R.layout.activity_seconds_kill_order
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        // Both requests are bound to the lifecycle through bindToLifecycle, so their callbacks
        // stop once the screen is destroyed.
        reqAddressList()
        loadPayTypes()
        addressLayout.setOnClickListener {
            // An empty name field means no address has been filled yet, so the tap goes to the
            // add-address screen (request code 1) instead of the address form (request code 0).
            if (TextUtils.isEmpty(nameInfoText.text.toString())) {
                navigateAddAddress()
            } else {
                ARouter.getInstance().build("/mall/activities/MallAddressFromActivity")
                    .withLong("address_id", addressId)
                    .navigation(this, 0)
            }
        }
        sureText.setTriggerClick {
            // The request is rebuilt on every tap from the current address, price, coupons, order
            // lines and remark.
            val bean = MallSecKillAddOrderReqBean()
            bean.addressId = addressId
            bean.payPrice = payPrice
            if (couponMap.isNotEmpty()) {
                val ids = arrayListOf<Long>()
                // Only the coupon ids (keys) are sent; the map's values are ignored.
                couponMap.entries.iterator().forEach {
                    ids.add(it.key.toLong())
                }
                bean.setCouponId(ids)
            }
            if (datas.isNotEmpty()) {
                bean.datas = datas
            }
            bean.hotProdId = productDetail?.id?.toString()
            // Key joins promotionId and id with '#', for example promotionId 5 and id 12 give
            // "5#12".
            bean.linkKey = "${productDetail?.promotionId}#${productDetail?.id}"
            bean.promotionId = productDetail?.promotionId?.toString()
            bean.orderFrom = "4"
            val remark = remarkText.text.toString()
            bean.note = remark
            // The placeholder is shown only while the remark text is empty.
            remarkHolder.setVisibleState(remark.isEmpty())
            showDialog()
            // A loading dialog is shown first; submitOrder dismisses it in both onSuccess and
            // onError.
            submitOrder(bean, bean.payPrice.toDouble())
        }
        remarkText.setTriggerClick {
            // The popup starts from the current remark, and on submit writes the new text back and
            // updates the placeholder.
            MallRemarkPopWindow(this)
                .setRemark(remarkText.text.toString())
                .setOnSubmitListener {
                    remarkText.text = it
                    remarkHolder.setVisibleState(it.isEmpty())
                }
                .showPopupWindow()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        scrollView = findViewById(R.id.sv)
        addressLayout = findViewById(R.id.rl_addr)
        addrFirstText = findViewById(R.id.tv_addr_first)
        addrLastText = findViewById(R.id.tv_addr_last)
        nameInfoText = findViewById(R.id.tv_name_info)
        phoneInfoText = findViewById(R.id.tv_phone_info)
        skuInfoLayout = findViewById(R.id.rl_sku_info)
        goodsRecycler = findViewById(R.id.rv_goods)
        poAmountTitle = findViewById(R.id.tv_po_amount_tit)
        poAmountText = findViewById(R.id.tv_po_amount)
        discountTitle = findViewById(R.id.tv_disount_tit)
        discountText = findViewById(R.id.tv_discount)
        remarkTitle = findViewById(R.id.tv_remark_tit)
        remarkHolder = findViewById(R.id.tv_remark_holder)
        remarkText = findViewById(R.id.tv_remark)
        seckillTitle = findViewById(R.id.tv_seckill_tit)
        seckillTips = findViewById(R.id.tv_seckill_tips)
        bottomTabLayout = findViewById(R.id.cl_bottom_tab)
        totalAmountTitle = findViewById(R.id.tv_total_amount_tit)
        priceRedText = findViewById(R.id.tv_price_red)
        sureText = findViewById(R.id.tv_sure)
        // Injection must run before getIntentData and onEvent's requests, which rely on the
        // injected mMallServices.
        ARouter.getInstance().inject(this)
        getIntentData()
        toolbar.setOnBackClick {
            finish()
        }
        // Prices and the item list are bound once here, from the product read out of the intent.
        bindProduct(productDetail)
    }

    private fun getIntentData() {
        intent?.let {
            // The extra must be a PromotionProductDetailDto, as it is cast directly; when it is
            // missing, productDetail stays null and bindProduct returns without binding.
            it.getSerializableExtra("p_pre_po_data")?.let { extra ->
                productDetail = extra as PromotionProductDetailDto
            }
        }
    }

    /**
     * 获取地址列表
     */
    fun reqAddressList() {
        (mMallServices?.getRecommendGoods() as Flowable<ArrayList<MallAddressBean>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<ArrayList<MallAddressBean>?>() {
            // A null or empty reply leaves addressList as it was, so the no-address dialog still
            // shows and the submit button stays disabled.
            override fun onSuccess(data: ArrayList<MallAddressBean>?) {
                data?.let {
                    if (it.isNotEmpty()) {
                        // Sorted ascending by defaultStatus and the first item is picked; for
                        // example values 1 and 0 give the order 0, 1, so the address with 0 is
                        // selected.
                        addressList = it.sortedBy {
                            it.defaultStatus
                        }
                        if (addressList != null && (addressList?.size ?: 0) > 0) {
                            addressList!![0].let {
                                addressId = it.id
                                fillAddress(it)
                            }
                        }
                    }
                }
                // Runs after the list is updated; the dialog returns early when an address was
                // found.
                showNoAddressDialog()
                setSubmitButtonEnabled(!isAddressListEmpty())
            }

            // On failure addressList keeps its previous value, so the dialog and the disabled
            // button follow whatever list was already held.
            override fun onError(t: ResponseThrowable?) {
                showNoAddressDialog()
                setSubmitButtonEnabled(!isAddressListEmpty())
            }

        })
    }

    /**
     * True for both a null and an empty list.
     */
    fun isAddressListEmpty() = addressList.isNullOrEmpty()

    /**
     * 获取地址为空提示对话框
     */
    fun showNoAddressDialog() {
        // Only shown when no address is known; the left button closes this screen and the right
        // opens the add-address screen.
        if (!isAddressListEmpty()) return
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
                    navigateAddAddress()
                }
            })
    }

    /**
     * 跳转添加地址
     */
    private fun navigateAddAddress() {
        // Started with request code 1; onActivityResult branches on the result code, not on this
        // request code.
        ARouter.getInstance().build("/mall/activities/MallAddAddressActivity")
            .navigation(this, 1)
    }

    /**
     * 获取支付类型列表
     */
    fun loadPayTypes() {
        (mMallServices?.getCartList() as Flowable<List<MallPayType>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<MallPayType>?>() {
            // Only the first entry's value is used, as the tip text under the flash-sale title; an
            // empty list or an error leaves the tip unchanged.
            override fun onSuccess(data: List<MallPayType>?) {
                data?.let {
                    if (it.isNotEmpty()) {
                        seckillTips.text = it[0].value
                    }
                }
            }

            override fun onError(t: ResponseThrowable?) {
            }
        })
    }

    /**
     * The first line joins province, city and region with single spaces; the second line holds
     * only the detail address.
     */
    private fun fillAddress(bean: MallAddressBean?) {
        val addrFirst = StringBuilder("")
        val addrLast = StringBuilder("")
        addrFirst.append(bean?.province ?: "").append(" ").append(bean?.city ?: "").append(" ").append(bean?.region)
        addrLast.append(bean?.detailAddress ?: "")
        addrFirstText.text = addrFirst.toString()
        addrLastText.text = addrLast.toString()
        nameInfoText.text = bean?.name ?: ""
        phoneInfoText.text = bean?.phone ?: ""
    }

    /**
     * The button's background colour follows its enabled state, so a disabled button also looks
     * different.
     */
    private fun setSubmitButtonEnabled(enable: Boolean) {
        sureText.isEnabled = enable
        sureText.delegate?.setBackgroundColor(if (enable) ContextCompatUtils.getColor(R.color.c_FD6906) else ContextCompatUtils.getColor(R.color.c_FFD1B3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The two result codes read the address from different extra keys; either way it replaces
        // addressId and the text views and enables submit, while addressList itself is left
        // unchanged.
        when (resultCode) {
            1 -> {
                data?.let {
                    val bean = it.getSerializableExtra("address_bean") as MallAddressBean?
                    bean?.let {
                        addressId = it.id
                        fillAddress(it)
                        setSubmitButtonEnabled(true)
                    }
                }
            }
            17 -> {
                data?.let {
                    val bean = it.getSerializableExtra("p_address_id") as MallAddressBean?
                    bean?.let {
                        addressId = it.id
                        fillAddress(it)
                        setSubmitButtonEnabled(true)
                    }
                }
            }
        }
        // The base class is called after the address is applied, for every result code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 提交订单
     */
    fun submitOrder(req: MallSecKillAddOrderReqBean, amount: Double) {
        (mMallServices?.createSecKillOrder(req) as Flowable<MallAddOrderBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<MallAddOrderBean?>() {
            // With an orderId and orderState 2, the pay result screen opens directly with a fixed
            // resultStatus and this screen closes. With any other orderId the pay screen opens
            // with the amount and the flash-sale source flag. Without an orderId the countdown
            // popup appears once.
            override fun onSuccess(bean: MallAddOrderBean?) {
                dismissDialog()
                if (bean != null && bean.orderId != null) {
                    if (bean.orderState != null && bean.orderState == 2) {
                        // The orderId is stored in the shared PayData.payAmount before the result
                        // screen opens.
                        PayData.payAmount = bean.orderId
                        val pay = hashMapOf<String, String>()
                        pay["resultStatus"] = "9000"
                        ARouter.getInstance().build("/common/activities/WXPayEntryActivity")
                            .withSerializable("p_pay_bean", PayResult(pay))
                            .navigation()
                        finish()
                        return
                    }
                    // This screen is not finished here, unlike the orderState 2 branch, so it
                    // stays on the back stack under the pay screen.
                    ARouter.getInstance().build("/mall/activities/MallPayActivity")
                        .withLong("p_orderId", bean.orderId)
                        .withDouble("p_pay_amount", amount)
                        .withInt("p_pay_from", MallPayActivity.payFromSecKill)
                        .navigation()
                } else {
                    if (canShowDelay) {
                        canShowDelay = false
                        DelayDissmissPopWindow(this@MallSecondsKillOrderActivity)
                            .setContent(getString(R.string.delay_close_sec_kill))
                            .setOnFinish {
                                showDialog()
                                // Resubmits the same request and amount after the popup's
                                // countdown, with the loading dialog shown again.
                                submitOrder(req, amount)
                            }
                            .showPopupWindow()
                    }
                }
            }

            override fun onError(t: ResponseThrowable?) {
                dismissDialog()
                // Only this error code leads to the countdown popup and resubmit, which unlike the
                // null-orderId case is not limited by canShowDelay; any other error shows its
                // message as a toast, or an empty one when there is none.
                if (t?.ErrorCode.equals("120111")) {
                    DelayDissmissPopWindow(this@MallSecondsKillOrderActivity)
                        .setContent(getString(R.string.delay_close_sec_kill))
                        .setOnFinish {
                            showDialog()
                            submitOrder(req, amount)
                        }
                        .showPopupWindow()
                } else {
                    toastShow(t?.errorMsg?: "")
                }
            }

        })
    }

    /**
     * The discount is (price - seckillPrice) per unit, never below 0, times selectNum. For example
     * price 100, seckillPrice 80 and selectNum 2 give a discount of 40, and the discount text
     * turns from black to orange. The order amount is seckillPrice times selectNum, here 160,
     * which sets totalPrice and payPrice.
     */
    fun bindProduct(bean: PromotionProductDetailDto?) {
        bean ?: return
        val price = bean.price ?: 0.0
        val seckillAmount = bean.seckillPrice ?: 0.0
        val discountAmount = (price - seckillAmount).coerceAtLeast(0.0) * bean.selectNum
        discountText.text = "-${discountAmount.formatMoneyString()}"
        discountText.setTextColor(
            ContextCompatUtils.getColor(if (discountAmount == 0.0) R.color.c_000000 else R.color.c_FD6906)
        )
        val poAmount = seckillAmount * bean.selectNum
        poAmountText.text = poAmount.formatMoneyString()
        totalPrice = poAmount
        setPriceText(poAmount)
        datas.clear()
        datas.add(
            MallSecKillAddOrderReqBean.DatasDTO(bean.selectNum, bean.productId, bean.skuId)
        )
        // productDetail is the same object as bean when this is called from onInitView, so
        // seckillPrice here equals seckillAmount.
        productDetail?.let {
            seckillPrice = it.seckillPrice?:0.0
            // Only true when the subtotal is below one unit's price, for example selectNum 0 gives
            // 0 < 80; applyCouponPrice then falls back to seckillPrice, so payPrice becomes 80.
            if (totalPrice < seckillPrice) {
                applyCouponPrice(totalPrice)
            }
            val list = arrayListOf<MallSecKillOrderItemDto>()
            val data = MallSecKillOrderItemDto()
            data.attrs = it.skuAttrValues
            data.name = it.name
            data.num = it.selectNum
            data.pic = it.pic
            data.price = it.price ?: 0.0
            data.discountPrice = it.seckillPrice
            list.add(data)
            // The list holds the one product line, showing the original price next to the
            // flash-sale price.
            skuInfoLayout.setVisibleState(true)
            goodsRecycler.adapter = GenerateSecKillPOAdapter(list)
            goodsRecycler.layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
        } ?: let {
            skuInfoLayout.setVisibleState(false)
        }
        // Binding does not change whether an address exists, so the button state is reapplied from
        // the current list.
        setSubmitButtonEnabled(!isAddressListEmpty())
    }

    /**
     * Keeps the red price label and payPrice in step; every price change goes through here.
     */
    private fun setPriceText(amount: Double) {
        priceRedText.text = amount.formatMoneyTwoDecimals().addMoneyUnit()
        payPrice = amount
    }

    /**
     * A positive amount is shown and paid as is; zero or below falls back to the single-unit
     * seckillPrice.
     */
    private fun applyCouponPrice(couponPrice: Double) {
        if (couponPrice > 0) { // 使用优惠券
            setPriceText(couponPrice)
        } else {
            setPriceText(seckillPrice)
        }
    }

    companion object

}

/*
 * Shows one mall order's details and the actions allowed in its current state. getIntentData reads
 * the order id from the intent. onInitView binds the views, injects mMallServices through ARouter
 * and builds the sku list adapter. onEvent wires the click handlers and starts two requests: the
 * order detail, and a MallPayType list whose first entry fills a tip line. When the detail
 * arrives, bindOrderInfo fills the status, address, invoice and countdown, and updateActionButtons
 * fills up to four buttons, each tagged with an action code. onActionButtonClicked maps that code
 * to a dialog, a server call or another screen. All handlers share the last loaded order in
 * orderDetailBean.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import cn.iwgang.countdownview.CountdownView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.parseLocaleNumber
import com.base.module_common.extension.setVisibleState
import com.base.module_common.util.Logger
import com.valvodex.mall.R
import com.valvodex.mall.adapter.OrderDetailSkuAdapter
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.mall.MallPayType
import com.valvodex.model.mall.OrderDetailBean
import com.valvodex.model.mall.OrderDetailBean.ItemsDTO
import com.valvodex.model.mall.OrderDetailBean.OrderReturnApplyDtosDTO
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.flyco.roundview.RoundTextView
import com.hyphenate.helpdesk.model.OrderInfo
import com.lihang.ShadowLayout
import com.trello.rxlifecycle4.android.ActivityEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter at this path so other modules open it by path. Callers pass p_order_id
 * and, optionally, p_pay_from as extras, which getIntentData reads.
 */
@Route(path = "/mall/activities/MallOrderDetailActivity", extras = 1, name = "订单详情")
class MallOrderDetailActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var toolbar: ComToolBar? = null
    private var statusText: TextView? = null
    private var serverIcon: ImageView? = null
    private var userNameText: TextView? = null
    private var contactNumText: TextView? = null
    private var addrLastText: TextView? = null
    private var addrFirstText: TextView? = null

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView. Every server call on this screen
     * goes through it, and each call is skipped by the safe call when it is null.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null
    private var skuRecyclerView: RecyclerView? = null
    /**
     * Created in initSkuAdapter with no data. Its list is replaced on each successful detail load.
     */
    var skuAdapter: OrderDetailSkuAdapter? = null
    var orderNoText: TextView? = null
    var orderTimeText: TextView? = null
    var payWayText: TextView? = null
    var productAllPriceText: TextView? = null

    var promotionAmountText: TextView? = null

    var couponAmountText: TextView? = null

    var actualAmountText: TextView? = null

    private var orderNoTitleText: TextView? = null
    /**
     * lateinit: assigned in onInitView and read by a click listener set in onEvent, so onInitView
     * has to run before that listener is attached.
     */
    private lateinit var copyOrderIdIcon: ImageView
    private var orderNoDivider: View? = null
    private var remarkTitleText: TextView? = null
    private lateinit var remarkText: TextView
    private lateinit var remarkGroup: Group
    private var divider1: View? = null
    private var orderTimeTitleText: TextView? = null
    private var divider2: View? = null
    private var summaryTitleText: TextView? = null
    private var productAllPriceTitleText: TextView? = null
    private var freightTitleText: TextView? = null
    private lateinit var freightAmountText: TextView
    private var freightGroup: Group? = null
    private var promotionAmountTitleText: TextView? = null
    private var couponAmountTitleText: TextView? = null
    private var actualAmountTitleText: TextView? = null
    private var divider4: View? = null
    private var expectPointTitleText: TextView? = null
    private var expectPointText: TextView? = null
    /**
     * Holds the first value of the list fetched by loadPayTypes. It is hidden when that list is
     * null or empty.
     */
    private lateinit var specTipsText: TextView

    private var chargebackStatusText: TextView? = null
    private var buttonLayout: ShadowLayout? = null
    /**
     * These fields serve only to attach click listeners. updateActionButtons reaches the buttons
     * by their child position in buttonContainer through getButtonAt.
     */
    private var ffButton: RoundTextView? = null
    private var fButton: RoundTextView? = null
    private var lButton: RoundTextView? = null
    private var rButton: RoundTextView? = null
    /**
     * The last successfully loaded order, null until the first load returns.
     * onActionButtonClicked, the chat button and the sku click handler read it, and
     * updateActionButtons reads it in state 4 instead of its parameter.
     */
    private var orderDetailBean: OrderDetailBean? = null
    /**
     * Passed as message_to when the chat screen opens. It starts at 1, and updateActionButtons
     * sets it to 2 for order states 3 and 4, the only places it changes.
     */
    private var messageTo = 1
    private var invoiceLayout: LinearLayout? = null
    private var invoiceNameText: TextView? = null
    var payWayTitleText: TextView? = null
    var mView3: View? = null
    private var buttonContainer: LinearLayout? = null
    private var clockIcon: ImageView? = null
    private var countdownView: CountdownView? = null
    /**
     * -1 means no order id arrived with the intent, and in that case both loadOrderDetail and
     * loadPayTypes do nothing.
     */
    private var orderId: Long = -1
    /**
     * Forwarded to the pay screen as p_pay_from. It is 0 when the extra is absent.
     */
    private var payFrom: Int? = 0

    /**
     * Codes compared with OrderDetailBean.payType: 1 selects the Alipay label, 2 the WeChat label,
     * and any other value hides the pay-way row.
     */
    companion object {
        const val WECHAT_PAY_TYPE = 2
        const val ALIPAY_PAY_TYPE = 1

        val alipayPayTypeValue: Int
            get() = ALIPAY_PAY_TYPE
        val wechatPayTypeValue: Int
            get() = WECHAT_PAY_TYPE
    }
    /**
     * No presenter view is supplied, and this screen calls mMallServices directly.
     */
    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_mall_order_detail

    /**
     * Views are bound first. ARouter injection and getIntentData then make mMallServices and
     * orderId ready before onEvent issues requests. initSkuAdapter comes last because it attaches
     * the adapter to skuRecyclerView, which is only found just before it.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        orderNoTitleText = findViewById(R.id.tv_order_no_tit)
        copyOrderIdIcon = findViewById(R.id.iv_copy_oder_id)
        orderNoDivider = findViewById(R.id.view_11)
        remarkTitleText = findViewById(R.id.tv_order_remark_tit)
        remarkText = findViewById(R.id.tv_remark)
        remarkGroup = findViewById(R.id.gp_remark)
        divider1 = findViewById(R.id.view_1)
        orderTimeTitleText = findViewById(R.id.tv_order_time_tit)
        divider2 = findViewById(R.id.view_2)
        summaryTitleText = findViewById(R.id.tv_summary_tit)
        productAllPriceTitleText = findViewById(R.id.tv_product_all_price_tit)
        freightTitleText = findViewById(R.id.tv_freight_tit)
        freightAmountText = findViewById(R.id.tv_freight_amount)
        freightGroup = findViewById(R.id.gp_freight)
        promotionAmountTitleText = findViewById(R.id.tv_promotion_amount_tit)
        couponAmountTitleText = findViewById(R.id.tv_coupon_amount_tit)
        actualAmountTitleText = findViewById(R.id.tv_actual_amount_tit)
        divider4 = findViewById(R.id.view_4)
        expectPointTitleText = findViewById(R.id.tv_expect_point_tit)
        expectPointText = findViewById(R.id.tv_expect_point)
        specTipsText = findViewById(R.id.tv_spec_tips)
        // Fills the @Autowired mMallServices field and has to run before any request is made.
        ARouter.getInstance().inject(this)
        getIntentData()
        toolbar = findViewById(R.id.toolbar)
        statusText = findViewById(R.id.tv_status)
        serverIcon = findViewById(R.id.iv_server)
        userNameText = findViewById(R.id.tv_user_name)
        contactNumText = findViewById(R.id.tv_contact_num)
        addrLastText = findViewById(R.id.tv_addr_last)
        addrFirstText = findViewById(R.id.tv_addr_first)
        skuRecyclerView = findViewById(R.id.rv_sku)
        orderNoText = findViewById(R.id.tv_order_no)
        orderTimeText = findViewById(R.id.tv_order_time)
        payWayText = findViewById(R.id.tv_pay_way)
        productAllPriceText = findViewById(R.id.tv_product_all_price)
        promotionAmountText = findViewById(R.id.tv_promotion_amount)
        couponAmountText = findViewById(R.id.tv_coupon_amount)
        actualAmountText = findViewById(R.id.tv_actual_amount)
        chargebackStatusText = findViewById(R.id.tv_chargeback_status)
        buttonLayout = findViewById(R.id.sl_btn)
        ffButton = findViewById(R.id.tv_ff_btn)
        fButton = findViewById(R.id.tv_f_btn)
        lButton = findViewById(R.id.tv_l_btn)
        rButton = findViewById(R.id.tv_r_btn)
        invoiceLayout = findViewById(R.id.ll_invoice)
        invoiceNameText = findViewById(R.id.tv_invoice_name)
        payWayTitleText = findViewById(R.id.tv_pay_way_tit)
        mView3 = findViewById(R.id.view_3)
        buttonContainer = findViewById(R.id.ll_btn)
        clockIcon = findViewById(R.id.iv_clock)
        countdownView = findViewById(R.id.cdv)
        initSkuAdapter()
    }

    /**
     * EventBus delivers on the main thread, so the reload can touch views directly. Only action 0
     * triggers a reload, and any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: MallOrderDetailEvent) {
        if (event.action == 0) {
            loadOrderDetail()
        }
    }

    /**
     * Stops the payment countdown so its end listener cannot call loadOrderDetail after the screen
     * is gone.
     */
    override fun onDestroy() {
        countdownView?.stop()
        super.onDestroy()
    }

    /**
     * Both requests start here. The four button listeners only route to onActionButtonClicked,
     * which decides by the tag each button received during the last load.
     */
    override fun onEvent() {
        toolbar?.setOnBackClickListener {
            finish()
        }
        loadOrderDetail()
        loadPayTypes()
        ffButton?.setOnClickListener { onActionButtonClicked(ffButton) }
        fButton?.setOnClickListener { onActionButtonClicked(fButton) }
        lButton?.setOnClickListener { onActionButtonClicked(lButton) }
        rButton?.setOnClickListener { onActionButtonClicked(rButton) }
        // Builds the order card for the customer-service chat from the text currently shown.
        // Before the first load completes, the price and order-number parts therefore carry empty
        // values.
        serverIcon?.setOnClickListener {
            val info = OrderInfo().title(getString(R.string.str_ord_relative))
                .price(getString(R.string.order_actual_amount_tit) + ":" + actualAmountText?.text)
                .desc(getString(R.string.order_no_tit) + ":" + orderNoText?.text)
                .itemUrl("shop.example")
            // The first item's picture is attached only when items is non-null. A missing first
            // item or a null skuPic is sent as an empty string.
            if (orderDetailBean != null && orderDetailBean!!.items != null) {
                info.imageUrl(orderDetailBean!!.items.firstOrNull()?.skuPic ?: "")
            }
            // Opens the chat login screen with the order card and messageTo. img_selected is
            // always 0 from here.
            ARouter.getInstance().build("/easeui/activities/LoginActivity").withInt("img_selected", 0)
                .withParcelable("p_goods_content", info)
                .withInt("message_to", messageTo)
                .navigation()
        }
        // Tapping either the copy icon or the order number itself copies the displayed order
        // number.
        copyOrderIdIcon.setOnClickListener { copyOrderNo() }
        orderNoText?.setOnClickListener { copyOrderNo() }
    }

    /**
     * Fetches a MallPayType list through mMallServices.invoiceList and shows its first entry's
     * value in specTipsText. It runs only with a valid orderId, and bindToLifecycle disposes the
     * subscription with the activity. Request errors are only logged, and any exception while
     * building the call is caught and dropped.
     */
    private fun loadPayTypes() {
        if (orderId != -1L) {
            try {
                (mMallServices?.invoiceList as Flowable<List<MallPayType>>?)?.compose(this.bindToLifecycle())
                        ?.subscribe(object : RxSubscriber<List<MallPayType>>() {
                            public override fun onSuccess(`object`: List<MallPayType>?) {
                                // Example: null or an empty list hides the tip, while a list of
                                // two entries shows the first entry's value and ignores the
                                // second.
                                val noPrex = `object` == null || `object`.isEmpty()
                                if (!noPrex) specTipsText.text = `object`!![0].value
                                specTipsText.visibility = if (noPrex) View.GONE else View.VISIBLE
                            }

                            public override fun onError(ex: ResponseThrowable?) {
                                Logger.log(ex.toString())
                            }
                        })
            } catch (e: Exception) {
            }
        }

    }

    /**
     * The clip label is null. The toast that confirms the copy uses the copy_success_logitics
     * string.
     */
    private fun copyToClipboard(cotent: String) {
        val cm = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?)!!
        cm.setPrimaryClip(ClipData.newPlainText(null, cotent))
        toastShow(getString(R.string.copy_success_logitics))
    }

    /**
     * Order state 1 counts as unpaid. This drives the status color, the countdown visibility and
     * the cancel/pay buttons.
     */
    fun isUnpaid(orderDetailBean: OrderDetailBean?): Boolean {
        return orderDetailBean != null && orderDetailBean.orderState1 == 1
    }

    /**
     * Shows the loading dialog, requests the order via mMallServices.payOrder and, on success,
     * redraws the whole screen. The subscription lasts until DESTROY. It is called on start, on
     * refresh events, when the payment countdown ends and after a refund cancellation succeeds.
     */
    fun loadOrderDetail() {
        if (orderId != -1L) {
            showDialog()
            (mMallServices?.payOrder(orderId) as Flowable<OrderDetailBean>?)?.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    ?.subscribe(object : RxSubscriber<OrderDetailBean>() {
                        public override fun onSuccess(bean: OrderDetailBean?) {
                            // Dismissed before the null check so that a null body does not leave
                            // the dialog showing.
                            dismissDialog()
                            if (bean == null) return
                            // bindOrderInfo uses only its argument. updateActionButtons, however,
                            // reads the orderDetailBean field, so the field has to be assigned
                            // before that call.
                            bindOrderInfo(bean)
                            orderDetailBean = bean
                            if (bean.items != null) {
                                // For completed orders (state 4), every item is flagged
                                // finishOrder before the list reaches the adapter.
                                if (bean.orderState1 == 4) {
                                    for (itemsDTO in bean.items) {
                                        itemsDTO.finishOrder = true
                                    }
                                }
                                skuAdapter?.setList(bean.items)
                            }
                            orderNoText?.text = bean.orderSn
                            // A null creation timestamp is formatted as 0.
                            orderTimeText?.text = DateTimeUtil.formatDateTime(bean.createTimestamp ?: 0L)
                            // Example: payType 1 shows the Alipay text and 2 the WeChat text. Any
                            // other value, such as 0 or null, hides the title and divider, and the
                            // value row keeps whatever text it had.
                            if (bean.payType != alipayPayTypeValue && bean.payType != wechatPayTypeValue) {
                                payWayTitleText?.visibility = View.GONE
                                mView3?.visibility = View.GONE
                            } else if (payWayText != null) {
                                payWayText!!.text =
                                        if (bean.payType == alipayPayTypeValue) getString(R.string.pay_alipay) else getString(R.string.pay_wechat)
                            }
                            // Missing amounts are shown as empty text rather than zero.
                            productAllPriceText?.text = bean.totalAmount?.formatMoneyString() ?: ""
                            promotionAmountText?.text = bean.promotionAmount?.formatMoneyString() ?: ""
                            couponAmountText?.text = bean.couponAmount?.formatMoneyString() ?: ""
                            actualAmountText?.text = bean.realPayAmount?.formatMoneyString() ?: ""
                            // Example: 12.5 is shown as formatted money, while null, 0.0 or a
                            // negative amount shows the mall_free_mail text.
                            if (bean.freightAmount != null && bean.freightAmount > 0.0) {
                                freightAmountText.text = bean.freightAmount?.formatMoneyString() ?: ""
                            } else {
                                freightAmountText.text = getString(R.string.mall_free_mail)
                            }
                            updateActionButtons(bean)
                            // The remark rows appear only when the note is non-empty.
                            if (!bean.note.isNullOrEmpty()) {
                                remarkGroup.setVisibleState(true)
                                remarkText.text = bean.note
                            } else {
                                remarkGroup.setVisibleState(false)
                            }
                        }

                        public override fun onError(ex: ResponseThrowable?) {
                            dismissDialog()
                            // The server's error message is shown as a toast, or an empty toast
                            // when there is none.
                            toastShow(if (ex?.getErrorMsg() == null) "" else ex.getErrorMsg())
                        }
                    })
        }
    }

    /**
     * Returns the first return application with type 0, or null when the list is null, empty or
     * has no such entry. A null type counts as -1 and never matches. It feeds the state 2 refund
     * texts, the cancel-refund dialog and the state 2 after-sale navigation.
     */
    fun getRefundApply(orderDetailBean: OrderDetailBean): OrderReturnApplyDtosDTO? {
        if (orderDetailBean.orderReturnApplyDtos == null || orderDetailBean.orderReturnApplyDtos.size <= 0) {
            return null
        }
        return orderDetailBean.orderReturnApplyDtos.firstOrNull {
            (it.type ?: -1) == 0
        }

    }

    /**
     * Derives the status and after-sale texts from orderState1, orderState2 and returnApplyState,
     * then fills the address and invoice rows and starts the unpaid countdown. An unknown
     * orderState1 leaves both texts empty and hides the invoice row.
     */
    fun bindOrderInfo(orderDetailBean: OrderDetailBean) {
        var status = ""
        var refundStatus = ""
        var invoiceName = ""
        var hasInvoice = false
        when (orderDetailBean.orderState1) {
            1 -> {
                status = getString(R.string.od_status_pedding_payment)
            }
            2 -> {
                status = getString(R.string.od_status_2be_delivered)
                // In state 2, a refund text needs a type-0 application. orderState2 1 means
                // pending review, and orderState2 4 is split by returnApplyState: 5 means
                // cancelled and 4 means rejected. Every other combination leaves the text empty.
                if (getRefundApply(orderDetailBean) != null) {
                    if (orderDetailBean.orderState2 != null) {
                        if (orderDetailBean.orderState2 == 4) {
                            if (orderDetailBean.returnApplyState?.toInt() == 5) {
                                // 已取消退款申请
                                refundStatus = getString(R.string.ods_refund_cancellation)
                            } else if (orderDetailBean.returnApplyState?.toInt() == 4) {
                                // 退款申请驳回
                                refundStatus = getString(R.string.ods_audit_failed_wd)
                            }
                        } else if (orderDetailBean.orderState2 == 1) {
                            // 待审核-申请退款
                            refundStatus = getString(R.string.ods_pending_review)
                        }
                    }
                }
            }
            3 -> {
                status = getString(R.string.od_status_2be_received)
            }
            4 -> {
                status = getString(R.string.od_status_completed)
                // State 4 instead requires a type-1 application (hasRefundApply). orderState2
                // values 1, 2, 3 and 5 map to fixed texts, and 4 is split by returnApplyState into
                // 5, 4 and 98.
                if (hasRefundApply(orderDetailBean)) {
                    if (orderDetailBean.orderState2 != null) {
                        if (orderDetailBean.orderState2 == 1) {
                            // 待审核-申请退货
                            refundStatus = getString(R.string.ods_pending_review)
                        } else if (orderDetailBean.orderState2 == 2) {
                            // 待退货-申请退货
                            refundStatus = getString(R.string.ods_pending_return)
                        } else if (orderDetailBean.orderState2 == 3) {
                            // 待退款-申请退货
                            refundStatus = getString(R.string.ods_pending_refund)
                        } else if (orderDetailBean.orderState2 == 5) {
                            // 退货成功
                            refundStatus = getString(R.string.ods_refund_sucess)
                        } else if (orderDetailBean.orderState2 == 4) {
                            // For a rejection (returnApplyState 4), the text is the handleNote of
                            // the first entry in the application list, whatever its type, or empty
                            // when the list is empty or the note is null.
                            if (orderDetailBean.returnApplyState?.toInt() == 5) {
                                // 已取消退货申请
                                refundStatus = getString(R.string.ods_return_goods_cancellation)
                            } else if (orderDetailBean.returnApplyState?.toInt() == 4) {
                                // 退货申请驳回
                                refundStatus = if (orderDetailBean.orderReturnApplyDtos == null || orderDetailBean.orderReturnApplyDtos.size <= 0) "" else
                                    orderDetailBean.orderReturnApplyDtos[0].handleNote ?: ""
                            } else if (orderDetailBean.returnApplyState?.toInt() == 98) {
                                refundStatus = getString(R.string.ods_not_return_on_time)
                            }
                        }
                    }
                }
                // The invoice row appears only in state 4. billHeaderType 0 shows the person text,
                // and any other value shows the unit text.
                if (orderDetailBean.orderBillDto != null) {
                    hasInvoice = true
                    invoiceName = if (orderDetailBean.orderBillDto.billHeaderType == 0) {
                        getString(R.string.goods_invoice_person)
                    } else {
                        getString(R.string.goods_invoice_unit)
                    }
                }
            }
            5 -> {
                // 已取消
                status = getString(R.string.od_status_cancelled)
                // For a cancelled order, orderState2 values 5, 6, 7 and 8 pick specific reasons,
                // and anything else gives an empty text.
                refundStatus = when (orderDetailBean.orderState2) {
                    5 -> getString(R.string.ods_cancel_wait_pay_refund_success)
                    7 -> getString(R.string.ods_cancel_delay_close)
                    6 -> getString(R.string.ods_cancel_by_user)
                    8 -> getString(R.string.ods_auto_closed)
                    else -> ""
                }

            }
            else -> {

            }
        }
        // The parts are joined without separators, and null parts become empty. Example: province
        // "A", city null and region "C" give "AC".
        val address = (orderDetailBean.receiveAddress?.province ?: "") +
                (orderDetailBean.receiveAddress?.city ?: "") +
                (orderDetailBean.receiveAddress?.region ?: "")

        // Unpaid orders get the c_FD6906 status color, and all other orders get c_000000.
        statusText?.setTextColor(
            ContextCompatUtils.getColor(
                if (isUnpaid(orderDetailBean)) R.color.c_FD6906 else R.color.c_000000
            )
        )
        statusText?.text = status
        chargebackStatusText?.text = refundStatus

        // A receiver name, phone or detail address that is null becomes an empty string.
        userNameText?.text =
            if (orderDetailBean.receiveAddress?.name != null) orderDetailBean.receiveAddress!!.name else ""
        contactNumText?.text =
            if (orderDetailBean.receiveAddress?.phone != null) orderDetailBean.receiveAddress!!.phone else ""
        addrLastText?.text =
            if (orderDetailBean.receiveAddress?.detailAddress != null) orderDetailBean.receiveAddress!!.detailAddress else ""
        addrFirstText?.text = address

        invoiceLayout?.visibility = if (hasInvoice) View.VISIBLE else View.GONE

        invoiceNameText?.text = invoiceName
        clockIcon?.visibility = if (isUnpaid(orderDetailBean)) View.VISIBLE else View.GONE
        countdownView?.visibility = if (isUnpaid(orderDetailBean)) View.VISIBLE else View.GONE
        // paymentDeadline, or 0 when null, is handed to CountdownView.start. When the countdown
        // ends, the order is reloaded, so a changed state replaces the unpaid view. Each bind sets
        // the end listener again.
        if (isUnpaid(orderDetailBean)) {
            countdownView?.start(orderDetailBean.paymentDeadline ?: 0L)
            countdownView?.setOnCountdownEndListener { loadOrderDetail() }
        }
    }

    /**
     * Hides all four slots, then fills them left to right by child index in buttonContainer,
     * giving each a title and an integer tag that onActionButtonClicked maps to an action. index
     * points at the next free slot, so an optional button shifts every button after it one place
     * to the right.
     */
    fun updateActionButtons(orderDetail: OrderDetailBean) {
        hideAllButtons()
        when (orderDetail.orderState1) {
            // Unpaid: slot 0 is cancel (tag 2), and slot 1 is pay now (tag 3), drawn with a
            // c_FF0000 stroke and text.
            1 -> {
                buttonLayout?.visibility = View.VISIBLE
                var index = 0
                var btn = getButtonAt(index)
                setupButton(btn, getString(R.string.od_cancel_order), 2)
                btn = getButtonAt(++index)
                setupButton(btn, getString(R.string.od_pay_now), 3)
                getButtonAt(index)?.delegate?.setStrokeColor(ContextCompatUtils.getColor(R.color.c_FF0000))
                getButtonAt(index)?.setTextColor(ContextCompatUtils.getColor(R.color.c_FF0000))
            }
            2 -> {
                buttonLayout?.visibility = View.VISIBLE
                var index = 0
                // Example: with an editable address and canRefund true, modify address (13) takes
                // slot 0 and request refund (4) takes slot 1. Without an address edit, the refund
                // or cancel button moves to slot 0.
                if (orderDetail.isCanUpdateAddress) {
                    val btn = getButtonAt(index)
                    setupButton(btn, getString(R.string.mall_modify_addr), 13)
                    index++
                }
                if (canRefund(orderDetail)) {
                    val btn = getButtonAt(index)
                    setupButton(btn, getString(R.string.od_request_refund), 4)
                } else {
                    val btn = getButtonAt(index)
                    setupButton(btn, getString(R.string.od_request_cancel), 12)
                }
            }
            3 -> {
                messageTo = 2
                buttonLayout?.visibility = View.VISIBLE
                var index = 0
                var btn = getButtonAt(index)
                setupButton(btn, getString(R.string.od_view_logistics), 11)
                btn = getButtonAt(++index)
                setupButton(btn, getString(R.string.od_confirm_receipt), 5)
            }
            // Slot 0 is always view logistics (11). With no bill and canMakeOrderBill 0, complete
            // invoice (10) takes slot 1, and refund details (8) and return request (6) follow when
            // their conditions hold. With no bill and another canMakeOrderBill value, the invoice
            // button is skipped, so refund details lands in slot 1. An existing bill always gets
            // view invoice (9).
            4 -> {
                messageTo = 2
                buttonLayout?.visibility = View.VISIBLE
                var index = 0
                var btn = getButtonAt(index)
                setupButton(btn, getString(R.string.od_view_logistics), 11)
                // These checks read the orderDetailBean field rather than the orderDetail
                // parameter, so they rely on the field being assigned first.
                btn = if (orderDetailBean?.orderBillDto == null) {
                    if (orderDetailBean != null && orderDetailBean!!.canMakeOrderBill == 0) {
                        getButtonAt(++index)
                    } else {
                        null
                    }
                } else {
                    getButtonAt(++index)
                }
                if (btn != null) {
                    if (orderDetailBean?.orderBillDto == null) {
                        setupButton(btn, getString(R.string.od_completing_invoice), 10)
                    } else {
                        setupButton(btn, getString(R.string.od_view_invoice), 9)
                    }
                }
                if (hasRefundApply(orderDetailBean)) {
                    val btn1 = getButtonAt(++index)
                    setupButton(btn1, getString(R.string.od_chargeback_details), 8)
                }

                if (canReturnGoods(orderDetailBean)) {
                    val btn1 = getButtonAt(++index)
                    setupButton(btn1, getString(R.string.od_request_return), 6)
                }
            }
            // INVISIBLE keeps the bar's space. Unknown states leave every button hidden and the
            // bar's visibility as it was.
            5 -> {
                buttonLayout?.visibility = View.INVISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Only canRefunds 0 counts as allowed. In state 2, false swaps request refund (4) for request
     * cancel (12).
     */
    fun canRefund(detail: OrderDetailBean): Boolean {
        return detail.canRefunds == 0
    }

    /**
     * The same rule applies: only 0 allows a return, and a null order gives false.
     */
    fun canReturnGoods(detail: OrderDetailBean?): Boolean {
        return detail != null && detail.canReturnGoods == 0
    }

    /**
     * True only when the application list contains an entry of type 1. A null order, a null list
     * or no such entry gives false.
     */
    fun hasRefundApply(detail: OrderDetailBean?): Boolean {
        detail?.let { orderDetailBean ->
            orderDetailBean.orderReturnApplyDtos?.apply {
                return any {
                    (it.type ?: -1) == 1
                }
            }
        }
        return false
    }

    /**
     * Returns null when the index exceeds childCount, or when the container is missing and the
     * index is 0 or more. Otherwise it casts the child to RoundTextView, so every child of
     * buttonContainer has to be a RoundTextView.
     */
    fun getButtonAt(currBtnIndex: Int): RoundTextView? {
        return if ((buttonContainer?.childCount ?: -1) < currBtnIndex) {
            null
        } else buttonContainer?.getChildAt(currBtnIndex) as RoundTextView
    }

    /**
     * Any exception from these lookups is caught and dropped. A failure at an earlier index stops
     * the later ones from being hidden.
     */
    fun hideAllButtons() {
        try {
            getButtonAt(0)?.visibility = View.GONE
            getButtonAt(1)?.visibility = View.GONE
            getButtonAt(2)?.visibility = View.GONE
            getButtonAt(3)?.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    /**
     * The tag is the action code that onActionButtonClicked reads. A null button is ignored.
     */
    fun setupButton(tv: RoundTextView?, title: String, tag: Int) {
        tv?.visibility = View.VISIBLE
        tv?.text = title
        tv?.tag = tag
    }

    /**
     * Returns early for an untagged button or before any order has loaded. Codes: 2 cancel dialog,
     * 3 pay, 4 refund request, 5 confirm-receipt dialog, 6 return request, 8 after-sale details, 9
     * invoice view, 10 invoicing, 11 logistics, 12 cancel-refund dialog, 13 address change. Any
     * other tag does nothing.
     */
    fun onActionButtonClicked(tv: RoundTextView?) {
        if (tv == null || tv.tag == null) return
        if (orderDetailBean == null) return

        Log.e("jumpLogic", tv.toString() + ".tag")
        val tag = tv.tag
        if (tag == 2) {
            showCancelOrderDialog(orderDetailBean)
        } else if (tag == 3) {
            navigateToPay(orderDetailBean)
        } else if (tag == 4) {
            // Passes the whole order as a Serializable and starts the screen with request code 0.
            ARouter.getInstance().build("/mall/activities/RequestRefundActivity")
                .withSerializable("order_bean", orderDetailBean)
                .navigation(this, 0)
        } else if (tag == 13) {
            ARouter.getInstance().build("/mall/activities/MallModifyAddressActivity").withSerializable(
                "order_bean",
                orderDetailBean
            ).navigation(this)
        } else if (tag == 12) {
            showCancelRefundDialog(orderDetailBean)
        } else if (tag == 11) {
            // A null delivery company or tracking number is sent as an empty string.
            ARouter.getInstance().build("/mall/activities/MallLogiticsDetailActivity")
                    .withLong("p_order_id", orderId)
                    .withString(
                            "p_company_name",
                            if (orderDetailBean?.deliveryCompany == null) "" else orderDetailBean!!.deliveryCompany
                    )
                    .withString(
                            "p_delivery_sn",
                            if (orderDetailBean?.deliverySn == null) "" else orderDetailBean!!.deliverySn
                    ).navigation()
        } else if (tag == 5) {
            showConfirmReceiptDialog(orderDetailBean)
        } else if (tag == 9) {
            ARouter.getInstance().build("/mall/activities/MallBillDetailActivity")
                .withLong("id", orderDetailBean?.orderBillDto?.id?:0)
                .navigation()
        } else if (tag == 8) {
            // In state 2, the type-0 application decides the target. Pending review (orderState2
            // 1) opens the audit detail, and anything else opens the refund detail, both with the
            // application's idX and type_id 0. Without such an application nothing opens.
            if (orderDetailBean!!.orderState1 == 2) {
                getRefundApply(orderDetailBean!!)?.let {
                    if (orderDetailBean!!.orderState2 == 1) {
                        // 退款待审核时进入审核详情
                        ARouter.getInstance().build("/mall/activities/MallAuditDetailActivity")
                                .withLong("after_market_id_key", it.idX!!.toLong())
                                .withInt("type_id", 0)
                                .navigation(this)
                    } else {
                        ARouter.getInstance().build("/mall/activities/MallRefundDetailActivity")
                                .withLong("after_market_id_key", it.idX!!.toLong())
                                .withInt("type_id", 0)
                                .navigation(this)
                    }
                }

            }else if (orderDetailBean!!.orderState1 == 4) {
                // In state 4, the search screen opens keyed by order number, but only when a
                // type-1 application exists.
                getReturnApplyOfType1(orderDetailBean!!)?.let {
                    ARouter.getInstance().build("/mall/activities/MallSearchAftermarket")
                            .withString("after_market_order_sn_key", orderDetailBean!!.orderSn)
                            .navigation(this)
                }
            }
        } else if (tag == 6) {
            ARouter.getInstance().build("/mall/activities/MallRequestReturnActivity").withLong(
                "order_id",
                orderDetailBean?.id ?: -1
            ).navigation(this, 0)
        } else if (tag == 10) {
            // The amount is read back from the displayed text: the currency sign is stripped, then
            // the rest is parsed. Example: "¥0.00" gives 0.0, which is blocked with a toast. A
            // missing text view also counts as 0.0.
            val actualAmount = actualAmountText?.text?.toString()?.replace("¥", "")?.run { this.parseLocaleNumber() } ?: 0.0
            if (actualAmount <= 0) {
                toastShow(R.string.zero_not_allow_invoicing)
                return
            }
            ARouter.getInstance().build("/mall/activities/MallInvocingActivity")
                    .withLong("p_order_id", orderId)
                    .navigation()
        }
    }

    /**
     * Same lookup as getRefundApply, but it matches type 1. It gates the state 4 after-sale
     * navigation.
     */
    fun getReturnApplyOfType1(orderDetailBean: OrderDetailBean): OrderReturnApplyDtosDTO? {
        if (orderDetailBean.orderReturnApplyDtos == null || orderDetailBean.orderReturnApplyDtos.size <= 0) {
            return null
        }

        return orderDetailBean.orderReturnApplyDtos.firstOrNull {
            (it.type ?: -1) == 1
        }

    }

    /**
     * A missing order id or amount is sent as 0.
     */
    fun navigateToPay(detail: OrderDetailBean?) {
        ARouter.getInstance().build("/mall/activities/MallPayActivity")
                .withLong("p_orderId", detail?.id ?: 0)
                .withInt("p_pay_from", if (payFrom != null) payFrom!! else 0)
                .withDouble("p_pay_amount", detail?.realPayAmount ?: 0.0)
                .navigation()
    }

    /**
     * The left button only closes the dialog. The right one confirms receipt, using 0 when the id
     * is missing.
     */
    fun showConfirmReceiptDialog(detail: OrderDetailBean?) {
        PopWindowUtils.showContentWithTwoBtns(this,
                ContextCompatUtils.getString2(R.string.confirm_order_back),
                ContextCompatUtils.getString2(R.string.confirm_order_sure),
                ContextCompatUtils.getString2(R.string.confirm_order_tit),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {}

                    override fun onRightBtnClick() {
                        confirmReceipt(detail?.id ?: 0)
                    }
                })
    }

    /**
     * Sends the order id through mMallServices.getRefundInfo. On success it opens the transition
     * screen with status 4, the same code bindOrderInfo treats as completed.
     */
    fun confirmReceipt(orderId: Long?) {
        showDialog()
        (mMallServices?.getRefundInfo(orderId) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<EmptyBean?>() {
                    public override fun onSuccess(`object`: EmptyBean?) {
                        dismissDialog()
                        navigateToRefundedStatus(orderId)
                    }

                    public override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        toastShow(if (ex?.getErrorMsg() == null) "" else ex.getErrorMsg())
                    }
                })
    }

    fun navigateToRefundedStatus(orderId: Long?) {
        navigateToTransitions(orderId, 4)
    }

    /**
     * The dialog appears only when a type-0 application exists, and otherwise nothing happens. On
     * confirm, the application is looked up again and its idX, or 0, is sent.
     */
    fun showCancelRefundDialog(detail: OrderDetailBean?) {
        if (detail == null) return
        if (getRefundApply(detail) != null) {
            PopWindowUtils.showContentWithTwoBtns(this,
                    ContextCompatUtils.getString2(R.string.cancel_refunds_back),
                    ContextCompatUtils.getString2(R.string.cancel_refunds_sure),
                    ContextCompatUtils.getString2(R.string.is_cancel_refunds),
                    object : ContentWithBtnPopWindow.TwoBtnClickListener {
                        override fun onLeftBtnClick() {}

                        override fun onRightBtnClick() {
                            cancelRefund(getRefundApply(detail)?.idX?:0)
                        }
                    })
        }
    }

    /**
     * Sends the application id through mMallServices.getReturnGoods. On success it reloads this
     * order in place instead of leaving the screen.
     */
    fun cancelRefund(id: Long?) {
        showDialog()
        (mMallServices?.getReturnGoods(id) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<EmptyBean?>() {
                    public override fun onSuccess(`object`: EmptyBean?) {
                        dismissDialog()
                        loadOrderDetail()
                    }

                    public override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        toastShow(if (ex?.getErrorMsg() == null) "" else ex.getErrorMsg())
                    }
                })
    }

    /**
     * Besides the title and buttons, the dialog carries the cancel_coupon_refund_tip text. The
     * right button cancels with the order id, or 0 when it is missing.
     */
    fun showCancelOrderDialog(detail: OrderDetailBean?) {
        PopWindowUtils.showContentWithTwoBtnsAndTitle(
                this,
                ContextCompatUtils.getString2(R.string.cancel_order_back),
                ContextCompatUtils.getString2(R.string.cancel_order_sure),
                ContextCompatUtils.getString2(R.string.cancel_order_tit),
                ContextCompatUtils.getString2(R.string.cancel_coupon_refund_tip),object : ContentWithBtnPopWindow.TwoBtnClickListener {
            override fun onLeftBtnClick() {}

            override fun onRightBtnClick() {
                cancelOrder(detail?.id ?: 0)
            }
        })
    }

    /**
     * Sends the order id through mMallServices.getLogisticsDetail. On success it opens the
     * transition screen with status 5, the code bindOrderInfo treats as cancelled.
     */
    fun cancelOrder(orderId: Long?) {
        showDialog()
        (mMallServices?.getLogisticsDetail(orderId) as Flowable<EmptyBean>?)?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<EmptyBean?>() {
                    public override fun onSuccess(`object`: EmptyBean?) {
                        dismissDialog()
                        navigateToCancelledStatus(orderId)
                    }

                    public override fun onError(ex: ResponseThrowable?) {
                        dismissDialog()
                        toastShow(if (ex?.getErrorMsg() == null) "" else ex.getErrorMsg())
                    }
                })
    }

    fun navigateToCancelledStatus(orderId: Long?) {
        navigateToTransitions(orderId, 5)
    }

    /**
     * The status code goes as p_order_status, and a null id is sent as 0.
     */
    fun navigateToTransitions(orderId: Long?, orderType: Int) {
        ARouter.getInstance().build("/mall/activities/MallOrderTransitionsActivity")
            .withInt("p_order_status", orderType)
            .withLong("p_order_id", orderId ?: 0).navigation()
    }

    /**
     * The adapter starts without data. Only iv_logo is registered as a child click view, and
     * clicks are dispatched by comparing the clicked view's tag with OrderDetailSkuAdapter's tag
     * constants.
     */
    fun initSkuAdapter() {
        skuAdapter = OrderDetailSkuAdapter(null)
        skuAdapter!!.addChildClickViewIds(R.id.iv_logo)
        skuAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                Log.e("view.tag", "${view.tag}")
                Log.e("view.tag", "$view")
                // Opening an existing comment requires the item's skuId and commentId to be
                // non-null.
                if (view.tag == OrderDetailSkuAdapter.Companion.hadCommentTag) {
                    val itemsDTO =
                        adapter.getItem(position) as ItemsDTO
                    ARouter.getInstance().build("/mall/activities/MallMyCommentActivity")
                        .withLong(
                            "p_sku_id",
                            itemsDTO.skuId!!
                        ) // 注意,这里需要传skuid
                        .withLong(
                            "p_comment_id",
                            itemsDTO.commentId!!
                        )
                        .navigation()
                } else if (view.tag == OrderDetailSkuAdapter.Companion.notCommentTag) {
                    // For a new comment, the order id is 0 when no order has loaded, and the item
                    // itself is passed as a Serializable.
                    val itemsDTO =
                        adapter.getItem(position) as ItemsDTO
                    ARouter.getInstance().build("/mall/activities/MallPostCommentActivity")
                        .withLong(
                            "p_sku_id",
                            itemsDTO.skuId!!
                        )
                        .withLong(
                            "order_id",
                            if (orderDetailBean == null || orderDetailBean?.id == null) 0 else orderDetailBean!!.id!!
                        )
                        .withSerializable(
                            "order_detail",
                            adapter.getItem(position) as ItemsDTO
                        )
                        .navigation()
                } else if (view.tag == OrderDetailSkuAdapter.Companion.logoTag || view.tag == OrderDetailSkuAdapter.Companion.pdNameTag) {
                    // Product details take both ids as strings, and a null spuId becomes "0".
                    ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity").withString(
                        "p_sku_id",
                        (adapter.getItem(position) as ItemsDTO).skuId.toString()
                    )
                        .withString(
                            "p_product_id",
                            "" + ((adapter.getItem(position) as ItemsDTO).spuId ?: 0)
                        )
                        .navigation()
                }
            }
        })
        // This depends on skuRecyclerView already having been found in onInitView.
        skuRecyclerView?.adapter = skuAdapter
    }

    /**
     * Copies the displayed order number only when it is non-empty. Example: before the first load
     * nothing is copied.
     */
    fun copyOrderNo() {
        if ("${orderNoText?.text}".isNotEmpty()) {
            copyToClipboard("${orderNoText?.text}")
        }
    }

    /**
     * A missing p_order_id gives -1, which turns off both the detail and pay-type requests.
     */
    private fun getIntentData() {
        orderId = intent.getLongExtra("p_order_id", -1)
        payFrom = intent?.getIntExtra("p_pay_from", 0) ?: 0
    }
}

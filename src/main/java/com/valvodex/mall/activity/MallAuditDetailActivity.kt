/*
 * Shows a pending-review return (after-sale) order and lets the user cancel it. onInitView reads
 * the return id and a type flag from the intent into AfterMarketDetailViewModel. onEvent wires the
 * observers and click handlers, starts the detail load, and asks MallServices for a tip line. Each
 * detail that arrives goes through bindDetail, which fills the rows, the SKU list, the proof-image
 * strip and the description. A confirmed cancel calls deleteReturn; on success, EventBus events
 * selected by typeState are posted and the screen closes.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.MallServices
import com.base.valvodex.utils.DateTimeUtil
import com.base.valvodex.utils.ImagePreviewLoader
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.Logger
import com.valvodex.mall.R
import com.valvodex.mall.adapter.MallReturnDetailAdapter
import com.valvodex.mall.adapter.ReturnProofAdapter
import com.valvodex.mall.viewmodels.AfterMarketDetailViewModel
import com.valvodex.model.event.MallAftermarketListEvent
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.event.MallOrderListEvent
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.mall.MallAfterMarketDetailBean
import com.valvodex.model.mall.MallPayType
import com.flyco.roundview.RoundTextView
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.helpdesk.model.OrderInfo
import com.lihang.ShadowLayout
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so callers open it by route and pass
 * "after_market_id_key" and "type_id" as extras.
 */
@Route(path = "/mall/activities/MallAuditDetailActivity", name = "待审核-退单详情", extras = 1)
class MallAuditDetailActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * The layout must contain every view id looked up in onInitView, because each lateinit field
     * below is assigned with findViewById and no null check.
     */
    override fun getLayoutId(): Int = R.layout.activity_mall_audit_detail

    /**
     * Returning null means the base class gets no BaseView; data comes from the view model's
     * LiveData instead.
     */
    override fun getView(): BaseView<*>? = null

    /**
     * Copy of the last bound detail, set only in bindDetail and read by the customer-service icon
     * click. The cancel button reads viewModel.afterMarketDetail instead; both are set from the
     * same afterSale emission.
     */
    private var afterMarketDetail: MallAfterMarketDetailBean? = null
    /**
     * The viewModels() delegate gives back the same instance across configuration changes, so
     * afterMarketId and typeState outlive a recreate.
     */
    private val viewModel: AfterMarketDetailViewModel by viewModels()

    private lateinit var titleText: TextView
    private lateinit var iconImage: ImageView
    private lateinit var tipText: TextView

    /**
     * Vertical list of the returned SKUs; its adapter is replaced on every bindDetail.
     */
    private lateinit var skuList: RecyclerView

    private lateinit var divider1: View
    private lateinit var leftLabel1: TextView
    private lateinit var returnSnText: TextView

    private lateinit var orderSnText: TextView

    private lateinit var divider3: View
    private lateinit var leftLabel3: TextView
    private lateinit var createTimeText: TextView

    private lateinit var divider4: View
    private lateinit var leftLabel4: TextView
    private lateinit var numText: TextView

    private lateinit var divider5: View
    private lateinit var leftLabel5: TextView
    private lateinit var reasonText: TextView

    private lateinit var divider6: View
    private lateinit var leftTopLabel6: TextView
    private lateinit var leftBottomLabel6: TextView
    private lateinit var amountText6: TextView
    private lateinit var refundProofLabel: TextView
    /**
     * Single-row horizontal strip of proof images; it is shown only when descPics is non-empty.
     */
    private lateinit var proofList: RecyclerView
    private lateinit var refundDescLabel: TextView
    private lateinit var descText: TextView

    private lateinit var divider7: View
    private lateinit var leftTopLabel7: TextView
    private lateinit var amountText7: TextView
    private lateinit var divider8: View
    private lateinit var specTipsText: TextView
    private lateinit var buttonLayout: ShadowLayout
    private lateinit var cancelAuditButton: RoundTextView
    private lateinit var leftLabel2: TextView
    private lateinit var copyReturnIdIcon: ImageView
    private lateinit var copyOrderIdIcon: ImageView
    private lateinit var divider2: View

    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView; it stays null if no MallServices
     * provider is registered, and loadPayTypes then does nothing.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    /**
     * Only looks up views and prepares state. The request is not started here but at the end of
     * onEvent, after the observers exist.
     */
    override fun onInitView(savedInstanceState: Bundle?) {

        titleText = findViewById(R.id.tv_title_audit_detail)
        iconImage = findViewById(R.id.iv_icon_audit_detail)
        tipText = findViewById(R.id.tv_tip_audit_detail)

        skuList = findViewById(R.id.rc_sku_audit_detail)

        divider1 = findViewById(R.id.view_top_divider_1)
        leftLabel1 = findViewById(R.id.tv_left_audit_detail_1)
        copyReturnIdIcon = findViewById(R.id.iv_copy_return_id)
        returnSnText = findViewById(R.id.tv_right_audit_detail_1)

        divider2 = findViewById(R.id.view_top_divider_2)
        leftLabel2 = findViewById(R.id.tv_left_audit_detail_2)
        copyOrderIdIcon = findViewById(R.id.iv_copy_order_id)
        orderSnText = findViewById(R.id.tv_right_audit_detail_2)

        divider3 = findViewById(R.id.view_top_divider_3)
        leftLabel3 = findViewById(R.id.tv_left_audit_detail_3)
        createTimeText = findViewById(R.id.tv_right_audit_detail_3)

        divider4 = findViewById(R.id.view_top_divider_4)
        leftLabel4 = findViewById(R.id.tv_left_audit_detail_4)
        numText = findViewById(R.id.tv_right_audit_detail_4)

        divider5 = findViewById(R.id.view_top_divider_5)
        leftLabel5 = findViewById(R.id.tv_left_audit_detail_5)
        reasonText = findViewById(R.id.tv_right_audit_detail_5)

        divider6 = findViewById(R.id.view_top_divider_6)
        leftTopLabel6 = findViewById(R.id.tv_left_top_audit_detail_6)
        leftBottomLabel6 = findViewById(R.id.tv_left_bottom_audit_detail_6)
        amountText6 = findViewById(R.id.tv_right_audit_detail_6)
        refundProofLabel = findViewById(R.id.tv_left_refund_detail_9)
        proofList = findViewById(R.id.rv_proof_refund_detail_9)
        refundDescLabel = findViewById(R.id.tv_left_refund_detail_10)
        descText = findViewById(R.id.tv_desc)

        divider7 = findViewById(R.id.view_top_divider_7)
        leftTopLabel7 = findViewById(R.id.tv_left_top_audit_detail_7)
        amountText7 = findViewById(R.id.tv_right_audit_detail_7)

        divider8 = findViewById(R.id.view_top_divider_8)
        specTipsText = findViewById(R.id.tv_spec_tips)
        buttonLayout = findViewById(R.id.sl_btn)
        cancelAuditButton = findViewById(R.id.tv_left_cancel_audit)


        // Must run before loadPayTypes reads mMallServices, or the @Autowired field is still null.
        ARouter.getInstance().inject(this)

        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        intent?.let {
            // -1 marks the extra as missing; the view model's afterMarketId then keeps its
            // previous value, and loadPayTypes returns early if that value is null.
            val marketId = it.getLongExtra("after_market_id_key", -1)
            if (marketId != -1L) {
                viewModel.afterMarketId = marketId
            }
        }
        intent?.let {
            // Defaults to 1 when the extra is absent. This value picks which refresh events are
            // posted after a successful cancel.
            val type = it.getIntExtra("type_id", 1)
            viewModel.typeState = type
        }
        skuList.layoutManager = LinearLayoutManager(applicationContext)

        // The preview library needs an image loader before GPreviewBuilder.start() is called from
        // the proof-image clicks.
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())

        // One span with horizontal orientation lays the proof images out in a single scrolling
        // row.
        val manager = GridLayoutManager(applicationContext, 1).apply {
            orientation = GridLayoutManager.HORIZONTAL
        }
        proofList.layoutManager = manager

    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.let {
            it.setTriggerClick { finish() }
        }

        // Each emission both stores the detail for the cancel button and redraws the screen. Any
        // loading dialog from showLoadingIfNeeded is dismissed here or in the error observer.
        viewModel.mallRequest.afterSale.observe(this) { detail ->
            dismissDialog()
            viewModel.afterMarketDetail = detail
            bindDetail(detail)
        }

        viewModel.mallRequest.afterSaleError.observe(this) { msg ->
            dismissDialog()
            toastShow(msg)
        }

        cancelAuditButton.setTriggerClick {
            // Ignores taps until a detail has arrived, because deleteReturn needs afterSale.id.
            val afterSale = viewModel.afterMarketDetail ?: return@setTriggerClick
            PopWindowUtils.showContentWithTwoBtns(this,
                getString(R.string.str_cancel),
                getString(R.string.str_sure),
                getString(R.string.str_if_cancel_return),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    // Left button (cancel) only closes the popup, so nothing is requested.
                    override fun onLeftBtnClick() {

                    }

                    override fun onRightBtnClick() {
                        showDialog()
                        viewModel.mallRequest.deleteReturn(afterSale.id)

                    }
                })

        }

        // The type flag decides which screens are told to refresh: 0 posts an order-list event
        // with (0, 5) and an order-detail event; any other value posts (0, 1), the order-detail
        // event and an after-sale list event with (0, 3). The activity then finishes.
        viewModel.mallRequest.returnDelete.observe(this) {
            dismissDialog()
            toastShow(getString(R.string.str_cancel_success))
            when (viewModel.typeState) {
                0 -> {
                    EventBus.getDefault().post(MallOrderListEvent(0, 5))
                    EventBus.getDefault().post(MallOrderDetailEvent(0))
                }
                else -> {
                    EventBus.getDefault().post(MallOrderListEvent(0, 1))
                    EventBus.getDefault().post(MallOrderDetailEvent(0))
                    EventBus.getDefault().post(MallAftermarketListEvent(0, 3))
                }
            }
            finish()
        }
        viewModel.mallRequest.returnDeleteError.observe(this){
            dismissDialog()
            toastShow(it)
        }

        iconImage.setTriggerClick {
            // Builds a card for the customer-service chat from the text currently shown in
            // amountText7 and returnSnText. If tapped before a detail is bound, it carries
            // whatever text the layout holds.
            val orderInfo = OrderInfo()
                .title(getString(R.string.str_aftership))
                .price(
                    getString(
                        R.string.str_return_amount
                    ) + ":" + amountText7.text
                )
                .desc(
                    getString(
                        R.string.str_return_no
                    ) + ":" + returnSnText.text
                )
                .itemUrl("mall.example")
            // The image is set only if a detail has been bound. An empty datas list gives an empty
            // URL rather than skipping the image.
            afterMarketDetail?.datas?.let { datas ->
                val firstSku = datas.firstOrNull()
                orderInfo.imageUrl(firstSku?.skuImg ?: "")
            }
            ARouter.getInstance().build("/easeui/activities/LoginActivity")
                .withInt("img_selected", 0)
                .withParcelable("p_goods_content", orderInfo)
                .withInt("message_to", 2)
                .navigation()
        }



        // The icon and the number text itself both copy, for the return number here and the order
        // number below.
        copyReturnIdIcon.setOnClickListener {
            copyReturnSn()
        }
        returnSnText.setOnClickListener {
            copyReturnSn()
        }
        copyOrderIdIcon.setOnClickListener {
            copyOrderSn()
        }
        orderSnText.setOnClickListener {
            copyOrderSn()
        }
        // Observers are already registered at this point, so a quick response still reaches
        // bindDetail.
        showLoadingIfNeeded()
        loadPayTypes()
    }

    /**
     * Reads the displayed text rather than the bean, so nothing is copied before bindDetail fills
     * the field.
     */
    private fun copyReturnSn() {
        val returnSn = returnSnText.text.toString()
        if (returnSn.isNotEmpty()) {
            copyToClipboard(returnSn)
        }
    }

    private fun copyOrderSn() {
        val orderSn = orderSnText.text.toString()
        if (orderSn.isNotEmpty()) {
            copyToClipboard(orderSn)
        }
    }

    /**
     * 拷贝单号
     */
    private fun copyToClipboard(cotent: String) {
        // The null label leaves the clip description unlabeled; only the text matters for pasting.
        val clipboardManager: ClipboardManager =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, cotent)
        clipboardManager.setPrimaryClip(clipData)
        toastShow(getString(R.string.copy_success_logitics))
    }

    /**
     * The dialog is shown only when loadDetail reports that it issued a request, so there is no
     * spinner when nothing will dismiss it.
     */
    private fun showLoadingIfNeeded() {
        if (viewModel.loadDetail()) {
            showDialog()
        }
    }

    /**
     * Needs ARouter injection done and an afterMarketId set. The Flowable is bound to the activity
     * lifecycle, so a late emission after destruction is not delivered.
     */
    private fun loadPayTypes() {
        viewModel.afterMarketId ?: return
        try {
            (mMallServices?.invoiceList as Flowable<List<MallPayType>>?)
                ?.compose(bindToLifecycle())
                ?.subscribe(object : RxSubscriber<List<MallPayType>>() {
                    override fun onSuccess(t: List<MallPayType>?) {
                        // For a list whose first item has value "X", the tip reads "X" and is
                        // shown; a null or empty list hides the tip row.
                        val empty = t.isNullOrEmpty()
                        if (!empty) {
                            specTipsText.text = t!![0].value
                        }
                        specTipsText.visibility = if (empty) View.GONE else View.VISIBLE
                    }

                    override fun onError(ex: ResponseThrowable) {
                        // A failure only logs, and the tip keeps its layout visibility.
                        Logger.logError("$ex")
                    }

                })
        } catch (e: Exception) {
        }
    }

    /**
     * Can run more than once, on each afterSale emission. It rebuilds adapters every time and only
     * switches optional sections to VISIBLE, so a later bind without pictures or a description
     * leaves earlier sections showing.
     */
    private fun bindDetail(detailBean: MallAfterMarketDetailBean?) {
        detailBean ?: return

        afterMarketDetail = detailBean

        // Title and tip are fixed strings, because this screen only shows the pending-review
        // state.
        titleText.text = getString(R.string.bos_pending_review)
        tipText.text = getString(R.string.str_pending_review_tip)

        returnSnText.text = detailBean.returnSn

        orderSnText.text = detailBean.orderSn

        createTimeText.text = DateTimeUtil.formatDateTime(detailBean.createTimestamp)

        numText.text = "${detailBean.num}"

        reasonText.text = detailBean.reason

        // The same refund amount appears in both amount rows. Row 7 is also what the
        // customer-service card quotes.
        amountText6.text = detailBean.returnAmount.formatMoneyString()

        amountText7.text = detailBean.returnAmount.formatMoneyString()

        val skuAdapter = MallReturnDetailAdapter(detailBean.datas?.toMutableList())
        // The clicked item is cast to SkuBean; skuId and spuId are passed as strings to the
        // product detail route.
        skuAdapter.setItemClickTrigger { adapter, _, position ->
            //跳转到商品详情页
            val sku = adapter.getItem(position) as MallAfterMarketDetailBean.SkuBean
            ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                .withString("p_sku_id", "${sku.skuId}")
                .withString("p_product_id", "${sku.spuId}")
                .navigation()
        }
        skuList.adapter = skuAdapter

        if (!TextUtils.isEmpty(detailBean.descPics)) {
            divider6.visibility = View.VISIBLE
            refundProofLabel.visibility = View.VISIBLE
            proofList.visibility = View.VISIBLE
            // descPics is a comma-separated list; "a.jpg,b.jpg" becomes two entries, and each one
            // is a proof thumbnail.
            val split: MutableList<String> = detailBean.descPics!!.split(",").toMutableList()
            val adapter = ReturnProofAdapter(split)
            // Preview data is built from the same split list, so preview indexes match adapter
            // positions and setCurrentIndex(i) opens the tapped image.
            adapter.setItemClickTrigger { baseQuickAdapter, view, i ->
                val builder = GPreviewBuilder.from(this@MallAuditDetailActivity)
                val pics = split

                val infoList: MutableList<BaseThumbViewInfo> = ArrayList()
                for (j in pics.indices) {
                    val picInfo = pics[j]
                    val bounds = Rect()
                    // A thumbnail that is not laid out returns null, so its bounds stay an empty
                    // Rect. The preview then has no start rectangle to animate from for that
                    // image.
                    val childAt =
                        baseQuickAdapter.getViewByPosition(j, R.id.iv_proof)
                    childAt?.getGlobalVisibleRect(bounds)
                    val videoInfo = BaseThumbViewInfo(null, picInfo, bounds)
                    infoList.add(videoInfo)
                }

                builder.setData(infoList)
                    .setCurrentIndex(i)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
            }
            proofList.adapter = adapter

        }

        // The description shares divider6 with the proof section, so the divider shows if either
        // section has content.
        if (!TextUtils.isEmpty(detailBean.description)) {
            divider6.visibility = View.VISIBLE
            refundDescLabel.visibility = View.VISIBLE
            descText.visibility = View.VISIBLE
            descText.text = detailBean.description
        }

    }


}

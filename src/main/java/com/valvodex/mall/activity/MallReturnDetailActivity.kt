/*
 * Shows the details of one after-sale return and lets the user cancel it, track the logistics,
 * contact customer service or copy its ids and address. onInitView binds the views, injects
 * ARouter fields and stores the return id from the launching intent in AfterMarketDetailViewModel.
 * onEvent wires the clicks and observes the view model's request LiveData; it also uses the views
 * bound in onInitView, so that method has to run first. A delivered detail is stored on the view
 * model and drawn by bindDetail. A successful cancel posts EventBus events to other screens and
 * then closes this one, while loadPayTypes separately fills an optional tip line from an injected
 * service.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import com.valvodex.model.mall.BaseThumbViewInfo
import com.valvodex.model.mall.MallAfterMarketDetailBean
import com.valvodex.model.mall.MallPayType
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.helpdesk.model.OrderInfo
import com.lihang.ShadowLayout
import com.flyco.roundview.RoundTextView
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so other screens open it through build(path) and pass
 * the return id as the extra "after_market_id_key".
 */
@Route(path = "/mall/activities/MallReturnDetailActivity", name = "退货详情", extras = 1)
class MallReturnDetailActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {

    /**
     * Holds afterMarketId, the last loaded afterMarketDetail and mallRequest, whose LiveData
     * streams deliver detail, delete and error results to the observers registered in onEvent.
     */
    private val viewModel: AfterMarketDetailViewModel by viewModels()
    /**
     * The last non-null detail passed to bindDetail, which sets it. Only the customer-service
     * click reads it, for the first product image; the cancel and logistics handlers read the view
     * model's copy instead.
     */
    private var detailBean: MallAfterMarketDetailBean? = null

    /**
     * Status header: the title, a customer-service icon, a tip line and the list of returned
     * products.
     */
    private lateinit var tvTitleReturnDetail: TextView
    private lateinit var ivIconReturnDetail: ImageView
    private lateinit var tvTipReturnDetail: TextView
    private lateinit var rcSkuReturnDetail: RecyclerView

    /**
     * Return shipping block: a label, a copy icon and the composed address, receiver and phone
     * text.
     */
    private lateinit var tvSendTip: TextView
    private lateinit var ivCopyDelivery: ImageView
    private lateinit var tvSendDetailReturn: TextView

    private lateinit var tvTip1: TextView
    private lateinit var tvTip2: TextView

    /**
     * Each numbered row is a divider, a left label and a right value. bindDetail fills row 1 with
     * the return number, 2 with the order number, 3 with the creation time, 4 with the quantity, 5
     * with the reason, and both 6 and 7 with the return amount.
     */
    private lateinit var viewTopDivider1: View
    private lateinit var tvLeftReturnDetail1: TextView
    private lateinit var ivCopyReturnId: ImageView
    private lateinit var tvRightReturnDetail1: TextView

    private lateinit var viewTopDivider2: View
    private lateinit var tvLeftReturnDetail2: TextView
    private lateinit var ivCopyOrderId: ImageView
    private lateinit var tvRightReturnDetail2: TextView

    private lateinit var viewTopDivider3: View
    private lateinit var tvLeftReturnDetail3: TextView
    private lateinit var tvRightReturnDetail3: TextView

    private lateinit var viewTopDivider4: View
    private lateinit var tvLeftReturnDetail4: TextView
    private lateinit var tvRightReturnDetail4: TextView

    private lateinit var viewTopDivider5: View
    private lateinit var tvLeftReturnDetail5: TextView
    private lateinit var tvRightReturnDetail5: TextView

    /**
     * Optional proof images and description. bindDetail only ever makes these visible and never
     * hides them.
     */
    private lateinit var viewTopDivider6: View
    private lateinit var tvLeftRefundDetail9: TextView
    private lateinit var rvProofRefundDetail9: RecyclerView
    private lateinit var tvLeftRefundDetail10: TextView
    private lateinit var tvDesc: TextView

    private lateinit var viewTopDivider77: View
    private lateinit var tvLeftTopReturnDetail6: TextView
    private lateinit var tvLeftBottomReturnDetail6: TextView
    private lateinit var tvRightReturnDetail6: TextView

    private lateinit var viewTopDivider7: View
    private lateinit var tvLeftTopReturnDetail7: TextView
    private lateinit var tvRightReturnDetail7: TextView

    /**
     * Tip line filled by loadPayTypes; tvLeftFlowReturn and tvLeftCancelReturn are the logistics
     * and cancel buttons.
     */
    private lateinit var viewTopDivider8: View
    private lateinit var tvSpecTips: TextView
    private lateinit var bottomButtonLayout: ShadowLayout
    private lateinit var tvLeftFlowReturn: RoundTextView
    private lateinit var tvLeftCancelReturn: RoundTextView

    /**
     * Filled by ARouter.inject in onInitView. loadPayTypes calls it through a safe call, so while
     * it is null no tip request is made.
     */
    @JvmField
    @Autowired
    var mMallServices: MallServices? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_return_detail
    }

    /**
     * No presenter view is supplied; all data comes through the view model.
     */
    override fun getView(): BaseView<Any?>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        tvTitleReturnDetail = findViewById(R.id.tv_title_return_detail)
        ivIconReturnDetail = findViewById(R.id.iv_icon_return_detail)
        tvTipReturnDetail = findViewById(R.id.tv_tip_return_detail)
        rcSkuReturnDetail = findViewById(R.id.rc_sku_return_detail)
        tvSendTip = findViewById(R.id.tv_send_tip)
        ivCopyDelivery = findViewById(R.id.iv_copy_delivery)
        tvSendDetailReturn = findViewById(R.id.tv_send_detail_return)
        tvTip1 = findViewById(R.id.tv_tip_1)
        tvTip2 = findViewById(R.id.tv_tip_2)
        viewTopDivider1 = findViewById(R.id.view_top_divider_1)
        tvLeftReturnDetail1 = findViewById(R.id.tv_left_return_detail_1)
        ivCopyReturnId = findViewById(R.id.iv_copy_return_id)
        tvRightReturnDetail1 = findViewById(R.id.tv_right_return_detail_1)
        viewTopDivider2 = findViewById(R.id.view_top_divider_2)
        tvLeftReturnDetail2 = findViewById(R.id.tv_left_return_detail_2)
        ivCopyOrderId = findViewById(R.id.iv_copy_order_id)
        tvRightReturnDetail2 = findViewById(R.id.tv_right_return_detail_2)
        viewTopDivider3 = findViewById(R.id.view_top_divider_3)
        tvLeftReturnDetail3 = findViewById(R.id.tv_left_return_detail_3)
        tvRightReturnDetail3 = findViewById(R.id.tv_right_return_detail_3)
        viewTopDivider4 = findViewById(R.id.view_top_divider_4)
        tvLeftReturnDetail4 = findViewById(R.id.tv_left_return_detail_4)
        tvRightReturnDetail4 = findViewById(R.id.tv_right_return_detail_4)
        viewTopDivider5 = findViewById(R.id.view_top_divider_5)
        tvLeftReturnDetail5 = findViewById(R.id.tv_left_return_detail_5)
        tvRightReturnDetail5 = findViewById(R.id.tv_right_return_detail_5)
        viewTopDivider6 = findViewById(R.id.view_top_divider_6)
        tvLeftRefundDetail9 = findViewById(R.id.tv_left_refund_detail_9)
        rvProofRefundDetail9 = findViewById(R.id.rv_proof_refund_detail_9)
        tvLeftRefundDetail10 = findViewById(R.id.tv_left_refund_detail_10)
        tvDesc = findViewById(R.id.tv_desc)
        viewTopDivider77 = findViewById(R.id.view_top_divider_77)
        tvLeftTopReturnDetail6 = findViewById(R.id.tv_left_top_return_detail_6)
        tvLeftBottomReturnDetail6 = findViewById(R.id.tv_left_bottom_return_detail_6)
        tvRightReturnDetail6 = findViewById(R.id.tv_right_return_detail_6)
        viewTopDivider7 = findViewById(R.id.view_top_divider_7)
        tvLeftTopReturnDetail7 = findViewById(R.id.tv_left_top_return_detail_7)
        tvRightReturnDetail7 = findViewById(R.id.tv_right_return_detail_7)
        viewTopDivider8 = findViewById(R.id.view_top_divider_8)
        tvSpecTips = findViewById(R.id.tv_spec_tips)
        bottomButtonLayout = findViewById(R.id.sl_btn)
        tvLeftFlowReturn = findViewById(R.id.tv_left_flow_return)
        tvLeftCancelReturn = findViewById(R.id.tv_left_cancel_return)
        // Injection runs before onEvent calls loadPayTypes, which needs mMallServices to be set.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()
        // -1 marks a missing extra; in that case afterMarketId keeps whatever value the view model
        // already holds, which loadPayTypes and the logistics button then see.
        intent?.let {
            val afterId = it.getLongExtra("after_market_id_key", -1L)
            if (afterId != -1L) {
                viewModel.afterMarketId = afterId
            }
        }
        rcSkuReturnDetail.layoutManager = LinearLayoutManager(applicationContext)
        // The preview loader must be registered before GPreviewBuilder.start runs in the
        // proof-image click handler.
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())
        // A one-span grid with horizontal orientation lays the proof thumbnails out as a single
        // scrolling row.
        val layoutManager: LinearLayoutManager =
            GridLayoutManager(applicationContext, 1)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvProofRefundDetail9.layoutManager = layoutManager
    }

    /**
     * Registers click handlers and LiveData observers, then starts the detail load and the tip
     * request.
     */
    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setTriggerClick {
            finish()
        }
        // Stores the detail on the view model first, so the cancel and logistics handlers can read
        // it later, and then draws it.
        viewModel.mallRequest.afterSale.observe(this) {
            dismissDialog()
            viewModel.afterMarketDetail = it
            bindDetail(it)
        }
        viewModel.mallRequest.afterSaleError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // Cancel does nothing until a detail has loaded. The delete request uses the id of the
        // detail captured at click time.
        tvLeftCancelReturn.setTriggerClick {
            val detailBean = viewModel.afterMarketDetail
            if (detailBean != null) {
                PopWindowUtils.showContentWithTwoBtns(this, getString(R.string.str_cancel), getString(R.string.str_sure), getString(R.string.str_if_cancel_return), object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                        //取消
                    }

                    override fun onRightBtnClick() {
                        //确定
                        showDialog()
                        viewModel.mallRequest.deleteReturn(detailBean.id)
                    }
                })
            }

        }
        // Before the detail arrives, -1 is sent for whichever id is not yet known.
        tvLeftFlowReturn.setTriggerClick {
            ARouter.getInstance()
                .build("/mall/activities/MallLogisticsActivity")
                .withLong("after_market_id_key", viewModel.afterMarketId ?: -1L)
                .withLong("order_id", viewModel.afterMarketDetail?.orderId ?: -1L)
                .navigation()
        }
        // After a successful delete, three events are posted so that list and detail screens
        // elsewhere can react, and then this screen closes.
        viewModel.mallRequest.returnDelete.observe(this) {
            dismissDialog()
            toastShow(getString(R.string.str_cancel_success))
            EventBus.getDefault().post(com.valvodex.model.event.MallOrderListEvent(0, 1))
            EventBus.getDefault().post(com.valvodex.model.event.MallOrderDetailEvent(0))
            EventBus.getDefault().post(com.valvodex.model.event.MallAftermarketListEvent(0, 5))
            finish()
        }
        viewModel.mallRequest.returnDeleteError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // The loading dialog is shown here and dismissed by whichever afterSale or afterSaleError
        // observer fires.
        showLoadingIfNeeded()
        loadPayTypes()
        // The amount and return number sent to the service are read from the displayed row texts,
        // so before loading finishes they carry whatever those views show.
        ivIconReturnDetail.setTriggerClick {
            //点击客服
            val info = OrderInfo().title(getString(R.string.str_aftership))
                .price(getString(R.string.str_return_amount) + ":" + tvRightReturnDetail7.text)
                .desc(getString(R.string.str_return_no) + ":" + tvRightReturnDetail1.text)
                .itemUrl("store.example")
            // The image is set only after bindDetail has stored a detail with products; with an
            // empty product list it is an empty string.
            detailBean?.datas?.let {
                info.imageUrl(it.firstOrNull()?.skuImg ?: "")
            }
            ARouter.getInstance()
                .build("/easeui/activities/LoginActivity")
                .withInt("img_selected", 0)
                .withParcelable("p_goods_content", info)
                .withInt("message_to", 2)
                .navigation()
        }
        // The copy icons and the value texts themselves both copy the same value.
        ivCopyReturnId.setOnClickListener {
            copyReturnId()
        }
        tvRightReturnDetail1.setOnClickListener {
            copyReturnId()
        }
        ivCopyOrderId.setOnClickListener {
            copyOrderId()
        }
        tvRightReturnDetail2.setOnClickListener {
            copyOrderId()
        }
        ivCopyDelivery.setOnClickListener {
            copyReceiveInfo()
        }
    }

    /**
     * Copies the displayed order number. Empty text, for example before loading, is skipped, so no
     * empty clip and no toast are produced.
     */
    private fun copyOrderId() {
        val copyId = tvRightReturnDetail2.text.toString()
        if (copyId.isNotEmpty()) {
            copyToClipboard(copyId)
        }
    }

    private fun copyReturnId() {
        val copyId = tvRightReturnDetail1.text.toString()
        if (copyId.isNotEmpty()) {
            copyToClipboard(copyId)
        }
    }

    /**
     * The clip has a null label, and each successful copy shows the same confirmation toast.
     */
    private fun copyToClipboard(cotent: String) {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, cotent)
        cmb.setPrimaryClip(clipData)
        toastShow(getString(R.string.copy_success_logitics))
    }

    /**
     * Shows the dialog only when loadDetail returns true, so no dialog is left waiting for a
     * result that will not come.
     */
    private fun showLoadingIfNeeded() {
        if (viewModel.loadDetail()) {
            showDialog()
        }
    }

    /**
     * Fills every section from one detail; a null detail leaves the screen unchanged. It builds
     * new adapters on each call, so a repeated delivery replaces the lists instead of appending to
     * them.
     */
    @SuppressLint("SetTextI18n")
    private fun bindDetail(detailBean: MallAfterMarketDetailBean?) {
        if (detailBean != null) {
            this.detailBean = detailBean
            // The title and tip are always the pending strings, whatever the detail contains.
            tvTitleReturnDetail.text = getString(R.string.bos_pending_return) //pending
            tvTipReturnDetail.text = getString(R.string.str_pending_tip)
            tvRightReturnDetail1.text = detailBean.returnSn
            tvRightReturnDetail2.text = detailBean.orderSn
            tvRightReturnDetail3.text = DateTimeUtil.formatDateTime(detailBean.createTimestamp)
            tvRightReturnDetail4.text = "${detailBean.num}"
            tvRightReturnDetail5.text = detailBean.reason
            tvRightReturnDetail6.text = detailBean.returnAmount.formatMoneyString()
            tvRightReturnDetail7.text = detailBean.returnAmount.formatMoneyString()
            // return sku list
            val skuAdapter = MallReturnDetailAdapter(detailBean.datas?.toMutableList())
            // A tapped product opens its product page, with the sku and spu ids passed as strings.
            skuAdapter.setItemClickTrigger { adapter, _, position ->
                val temData = adapter.getItem(position) as MallAfterMarketDetailBean.SkuBean
                //跳转到商品详情页
                ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                    .withString("p_sku_id", temData.skuId.toString())
                    .withString("p_product_id", temData.spuId.toString())
                    .navigation()
            }
            rcSkuReturnDetail.adapter = skuAdapter
            //收货地址
            var detailAdd = getString(R.string.str_receive_address) + ":"
            detailAdd += (detailBean.receiveProvince ?: "") + (detailBean.receiveCity ?: "") + (detailBean.receiveDistrict
                ?: "") + (detailBean.receiveDetailAddress ?: "") + "\n"
            detailAdd += getString(R.string.str_receive_man) + ":"
            detailAdd += detailBean.receiveMan + "\n"
            detailAdd += getString(R.string.str_receive_phone) + ":"
            detailAdd += detailBean.receivePhone
            tvSendDetailReturn.text = detailAdd
            // proof
            if (!TextUtils.isEmpty(detailBean.descPics)) {
                viewTopDivider6.visibility = View.VISIBLE
                tvLeftRefundDetail9.visibility = View.VISIBLE
                rvProofRefundDetail9.visibility = View.VISIBLE
                // The earlier emptiness check rules out null here. A value like "a.jpg,b.jpg"
                // gives two thumbnails in the order they are listed.
                val proofList = detailBean.descPics!!.split(",").toMutableList()
                val proofAdapter = ReturnProofAdapter(proofList)
                proofAdapter.setItemClickTrigger { adapter, _, position ->
                    val builder = GPreviewBuilder.from(this@MallReturnDetailActivity)
                    val previewList = ArrayList<BaseThumbViewInfo>()
                    // Every proof goes into the preview, not just the tapped one, each with its
                    // on-screen bounds for the zoom transition. When no bound view is found for an
                    // index, its bounds stay an empty Rect.
                    for (index in proofList.indices) {
                        val str = proofList[index]
                        val bounds = Rect()
                        val childView: View? = adapter.getViewByPosition(index, R.id.iv_proof)
                        childView?.getGlobalVisibleRect(bounds);
                        previewList.add(BaseThumbViewInfo(null, str, bounds))
                    }
                    // The preview opens at the tapped image, uses a numeric indicator, closes on a
                    // single fling and disables dragging.
                    builder.setData(previewList)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
                }
                rvProofRefundDetail9.adapter = proofAdapter
            }
            // content
            if (!TextUtils.isEmpty(detailBean.description)) {
                viewTopDivider6.visibility = View.VISIBLE
                tvLeftRefundDetail10.visibility = View.VISIBLE
                tvDesc.visibility = View.VISIBLE
                tvDesc.text = detailBean.description
            }
        }
    }

    /**
     * Copies the whole composed address block, including the labels and line breaks.
     */
    fun copyReceiveInfo() {
        val receiveinfo = tvSendDetailReturn.text.toString()
        if (receiveinfo.isNotEmpty()) {
            copyToClipboard(receiveinfo)
        }
    }

    /**
     * Shows the first returned entry's value as a tip, or hides the tip when the list is null or
     * empty. It returns early when no return id is known.
     */
    private fun loadPayTypes() {
        if (viewModel.afterMarketId == null) {
            return
        }
        try {
            (mMallServices?.invoiceList as Flowable<List<MallPayType>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<MallPayType>>() {
                override fun onSuccess(types: List<MallPayType>?) {
                    val containsSpec = !types.isNullOrEmpty()
                    if (containsSpec) {
                        tvSpecTips.text = types!![0].value
                    }
                    tvSpecTips.visibility = if (containsSpec) View.VISIBLE else View.GONE
                }

                // Errors are only logged, and the tip keeps its layout state.
                override fun onError(ex: ResponseThrowable) {
                    Logger.logError(ex.toString())
                }

            })
        } catch (exception: java.lang.Exception) {
        }
    }
}

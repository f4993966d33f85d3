/*
 * Shows one after-sale refund record and lets the user act on it. The refund id and type come from
 * the launching intent into the view model. Its request then feeds bindDetail through LiveData
 * observers, which fill the status header, delivery block, item list, proof images and
 * description. A separate service call fills an optional tips line. Clicks copy numbers to the
 * clipboard, open logistics, product pages or customer service, and preview proof images, mostly
 * reading whatever bindDetail last wrote into the views or fields.
 */
package com.valvodex.mall.activity

import io.reactivex.rxjava3.core.Flowable

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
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
import com.flyco.roundview.RoundTextView
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.helpdesk.model.OrderInfo
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader
import kotlin.jvm.JvmField
import android.os.Bundle

@Route(path = "/mall/activities/MallRefundDetailActivity", name = "退款详情", extras = 1)
class MallRefundDetailActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var titleText: TextView
    private lateinit var iconImage: ImageView
    private lateinit var tipText: TextView
    private lateinit var skuRecycler: RecyclerView

    private lateinit var companyTitleText: TextView
    private lateinit var companyText: TextView
    private lateinit var snTitleText: TextView
    private lateinit var snImage: ImageView
    private lateinit var snText: TextView
    private lateinit var topDivider1: View

    private lateinit var copyReturnIdImage: ImageView
    private lateinit var returnSnText: TextView

    private lateinit var copyOrderIdImage: ImageView
    private lateinit var orderSnText: TextView

    private lateinit var createTimeText: TextView
    private lateinit var numText: TextView
    private lateinit var reasonText: TextView

    private lateinit var topDivider6: View
    private lateinit var proofTitleText: TextView
    private lateinit var proofRecycler: RecyclerView

    private lateinit var descTitleText: TextView
    private lateinit var descText: TextView
    private lateinit var returnAmountText: TextView
    private lateinit var returnAmountAltText: TextView

    private lateinit var specTipsText: TextView

    private lateinit var logisticsText: RoundTextView

    /**
     * Last record passed to bindDetail, kept so the customer-service click can take the first
     * item's image; stays null until a non-null record arrives.
     */
    private var detailBean: MallAfterMarketDetailBean? = null

    /**
     * Filled by the ARouter inject in onInitView; loadSpecTips reads it and does nothing while it
     * is null.
     */
    @Autowired
    @JvmField
    var mMallServices: MallServices? = null


    private val viewModel: AfterMarketDetailViewModel by viewModels()

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_refund_detail
    }

    /**
     * Binds every view reference first, because the lateinit fields are read by onEvent and
     * bindDetail and would throw if accessed before this assignment.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        titleText = findViewById(R.id.tv_title_refund_detail)
        iconImage = findViewById(R.id.iv_icon_refund_detail)
        tipText = findViewById(R.id.tv_tip_refund_detail)
        skuRecycler = findViewById(R.id.rc_sku_refund_detail)

        companyTitleText = findViewById(R.id.tv_company_refund_detail_tit)
        companyText = findViewById(R.id.tv_company_refund_detail)
        snTitleText = findViewById(R.id.tv_sn_refund_detail_tit)
        snImage = findViewById(R.id.iv_sn_refund_detail)
        snText = findViewById(R.id.tv_sn_refund_detail)
        topDivider1 = findViewById(R.id.view_top_divider_1)

        copyReturnIdImage = findViewById(R.id.iv_copy_return_id)
        returnSnText = findViewById(R.id.tv_right_refund_detail_1)

        copyOrderIdImage = findViewById(R.id.iv_copy_order_id)
        orderSnText = findViewById(R.id.tv_right_refund_detail_2)

        createTimeText = findViewById(R.id.tv_right_refund_detail_3)
        numText = findViewById(R.id.tv_right_refund_detail_4)
        reasonText = findViewById(R.id.tv_right_refund_detail_5)

        topDivider6 = findViewById(R.id.view_top_divider_6)
        proofTitleText = findViewById(R.id.tv_left_refund_detail_6)
        proofRecycler = findViewById(R.id.rv_proof_refund_detail_6)

        descTitleText = findViewById(R.id.tv_left_refund_detail_10)
        descText = findViewById(R.id.tv_desc)
        returnAmountText = findViewById(R.id.tv_right_refund_detail_7)
        returnAmountAltText = findViewById(R.id.tv_right_refund_detail_8)

        specTipsText = findViewById(R.id.tv_spec_tips)

        logisticsText = findViewById(R.id.tv_refund_logistics)

        ARouter.getInstance().inject(this)


        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FFFFFF)
            .statusBarDarkFont(true)
            .init()


        // The id is copied only when the extra is present, because -1 is the default for a missing
        // extra, so the view model keeps its own value otherwise.
        intent?.apply {
            val afterId = getLongExtra("after_market_id_key", -1)
            if (afterId != -1L) {
                viewModel.afterMarketId = afterId
            }
        }

        // A missing extra yields type 1, which bindDetail later uses to choose the tip text for
        // status 5.
        intent?.apply {
            val typeId = getIntExtra("type_id", 1)
            viewModel.typeState = typeId
        }

        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())

        skuRecycler.layoutManager = LinearLayoutManager(applicationContext)
        // A one-span grid turned horizontal lays the proof thumbnails out as a single row that
        // scrolls sideways.
        val proofManager = GridLayoutManager(applicationContext, 1)
        proofManager.orientation = LinearLayoutManager.HORIZONTAL
        proofRecycler.layoutManager = proofManager
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setTriggerClick {
            finish()
        }

        // Does nothing until a detail has been loaded into the view model; it passes only the
        // order id and an empty company name.
        logisticsText.setTriggerClick {
            val detail = viewModel.afterMarketDetail
            if (detail != null) {
                ARouter.getInstance().build("/mall/activities/MallLogiticsDetailActivity")
                    .withLong("p_order_id", detail.orderId)
                    .withString("p_company_name", "").navigation()
            }
        }

        // Success and error both dismiss the dialog shown by showLoadingIfNeeded, and the
        // observers are attached before that call starts the request.
        viewModel.mallRequest.afterSale.observe(this) {
            dismissDialog()

            viewModel.afterMarketDetail = it

            bindDetail(it)
        }

        viewModel.mallRequest.afterSaleError.observe(this) {
            dismissDialog()

            toastShow(it)
        }

        showLoadingIfNeeded()

        loadSpecTips()

        // Builds the customer-service card from the texts currently on screen, so before any
        // detail arrives the amount and refund number are blank.
        iconImage.setTriggerClick {
            val orderInfo = OrderInfo().title(getString(R.string.str_aftership))
                .price(getString(R.string.str_return_amount) + ":" + returnAmountAltText.text)
                .desc(getString(R.string.str_return_no) + ":" + returnSnText.text)
                .itemUrl("store.example")
            // The image is set only when detailBean and its item list exist; an empty list gives
            // an empty url.
            detailBean?.apply {
                datas?.let {
                    orderInfo.imageUrl(it.firstOrNull()?.skuImg ?: "")
                }
            }
            ARouter.getInstance().build("/easeui/activities/LoginActivity")
                .withInt("img_selected", 0)
                .withParcelable("p_goods_content", orderInfo)
                .withInt("message_to", 2)
                .navigation()
        }

        copyReturnIdImage.setOnClickListener {
            copyReturnSn()
        }

        returnSnText.setOnClickListener {
            copyReturnSn()
        }

        copyOrderIdImage.setOnClickListener {
            copyOrderSn()
        }

        orderSnText.setOnClickListener {
            copyOrderSn()
        }

        snImage.setOnClickListener {
            copySnText()
        }
    }


    /**
     * Runs only once a refund id is known, even though the request itself does not take that id.
     */
    private fun loadSpecTips() {
        val afterId = viewModel.afterMarketId
        if (afterId != null) {
            try {
                mMallServices?.apply {
                    (getInvoiceList() as Flowable<List<MallPayType>>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<List<MallPayType>>() {
                        override fun onSuccess(datas: List<MallPayType>?) {
                            // Null or empty results hide the tips line. Otherwise the first
                            // entry's value is shown, so a list of three entries still displays
                            // one line.
                            val isShown = datas?.isNotEmpty() == true
                            if (isShown) {
                                specTipsText.text = datas!![0].value
                            }
                            specTipsText.visibility = if (isShown) View.VISIBLE else View.GONE
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            Logger.logError(ex.toString())
                        }
                    })
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The dialog appears only when loadDetail returns true.
     */
    private fun showLoadingIfNeeded() {
        if (viewModel.loadDetail()) {
            showDialog()
        }
    }

    /**
     * A null record leaves every view as it was. Each non-null record overwrites the text fields
     * and replaces both adapters.
     */
    private fun bindDetail(detail: MallAfterMarketDetailBean?) {
        if (detail != null) {

            detailBean = detail

            returnSnText.text = detail.returnSn
            orderSnText.text = detail.orderSn
            createTimeText.text = DateTimeUtil.formatDateTime(detail.createTimestamp)
            numText.text = "${detail.num}"
            reasonText.text = detail.reason
            // Both amount views get the same formatted value; the second one also supplies the
            // price line of the customer-service card.
            returnAmountText.text = detail.returnAmount.formatMoneyString()
            returnAmountAltText.text = detail.returnAmount.formatMoneyString()

            // Status picks the header and tip. Any value other than 3, 4, 5, 6 or 98 leaves both
            // texts as they were.
            val status = detail.status
            if (status == 3) {
                titleText.text = getString(R.string.bos_pending_refund)
                tipText.text = getString(R.string.str_pending_refund_tip)
            }else if(status == 4){
                titleText.text = getString(R.string.bos_refund_cancellation)
                // A null handle note clears the tip instead of leaving earlier text.
                tipText.text = detail.handleNote ?: ""
            } else if (status == 5) {
                titleText.text = getString(R.string.bos_refund_cancellation)
                // For status 5 the tip depends on the launch type: 0 and 1 each choose a string,
                // and any other type leaves the tip unchanged.
                val type = viewModel.typeState
                if (type!=null&&type==0){
                    tipText.text=getString(R.string.ods_refund_cancellation)
                }else if (type!=null&&type==1){
                    tipText.text=getString(R.string.ods_return_goods_cancellation)
                }
            } else if (status == 6) {
                titleText.text = getString(R.string.bos_refund_success)
                tipText.text = getString(R.string.str_refund_succ_tip)
            } else if (status == 98) {
                titleText.text = getString(R.string.bos_refund_cancellation)
                tipText.text = getString(R.string.str_refund_auto_tip)
            }

            // The delivery block is hidden if either the company or the number is empty, for
            // example a company with an empty number. This branch only hides; it never shows the
            // block again.
            if (TextUtils.isEmpty(detail.deliveryCompany) || TextUtils.isEmpty(detail.deliverySn)) {
                companyTitleText.visibility = View.GONE
                companyText.visibility = View.GONE
                snTitleText.visibility = View.GONE
                snText.visibility = View.GONE
                topDivider1.visibility = View.GONE
                snImage.visibility = View.GONE
            }

            // The texts are set even when hidden, so copySnText can still read the number.
            companyText.text = detail.deliveryCompany ?: ""
            snText.text = detail.deliverySn

            // A null item list gives the adapter null instead of a copy; each row click opens that
            // item's product page using its sku and spu ids as strings.
            val skuAdapter = MallReturnDetailAdapter(detail.datas?.toMutableList()).apply {
                setItemClickTrigger { adapter, _, position ->
                    val pSkuBean = adapter.getItem(position) as MallAfterMarketDetailBean.SkuBean
                    ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity")
                        .withString("p_sku_id", pSkuBean.skuId.toString())
                        .withString("p_product_id", pSkuBean.spuId.toString()).navigation()
                }
            }

            skuRecycler.adapter = skuAdapter

            // The proof section, like the description below, starts visible only through these
            // branches, and the shared divider turns on if either one has content.
            if (!TextUtils.isEmpty(detail.descPics)) {
                topDivider6.visibility = View.VISIBLE
                proofTitleText.visibility = View.VISIBLE
                proofRecycler.visibility = View.VISIBLE

                // The pictures arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two
                // entries.
                val images = detail.descPics!!.split(",").toMutableList()
                proofRecycler.adapter = ReturnProofAdapter(images).apply {
                    setItemClickTrigger { adapter, _, position ->
                        val builder = GPreviewBuilder.from(this@MallRefundDetailActivity)
                        val baseThumbViewInfos = mutableListOf<BaseThumbViewInfo>()
                        // Each image gets the on-screen rectangle of its thumbnail so the preview
                        // can animate from it; when no view comes back for a position, its
                        // rectangle stays empty.
                        for (i in images.indices) {
                            val imageUrl = images[i]
                            val bounds = Rect()
                            val childView = adapter.getViewByPosition(i, R.id.iv_proof)
                            childView?.getGlobalVisibleRect(bounds)
                            baseThumbViewInfos.add(BaseThumbViewInfo(null, imageUrl, bounds))
                        }
                        // Opens the preview at the tapped index over the full image list, with
                        // number paging and drag turned off.
                        builder.setData(baseThumbViewInfos).setCurrentIndex(position).setSingleFling(true).setDrag(false).setType(GPreviewBuilder.IndicatorType.Number).start()
                    }
                }
            }

            if (!TextUtils.isEmpty(detail.description)) {
                topDivider6.visibility = View.VISIBLE
                descTitleText.visibility = View.VISIBLE
                descText.visibility = View.VISIBLE
                descText.text = detail.description
            }
        }
    }

    /**
     * Puts the text on the clipboard as an unlabeled plain-text clip and confirms with a toast on
     * every copy.
     */
    private fun copyToClipboard(cotent: String) {
        val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(null, cotent)
        clipboard.setPrimaryClip(clip)
        toastShow(getString(R.string.copy_success_logitics))
    }

    /**
     * The copy helpers take the value from the displayed text, not the record, and skip it when
     * empty, as before any detail is bound.
     */
    private fun copyOrderSn() {
        val copyText = orderSnText.text.toString()
        if (copyText.isNotEmpty()) {
            copyToClipboard(copyText)
        }
    }

    private fun copyReturnSn() {
        val copyText = returnSnText.text.toString()
        if (copyText.isNotEmpty()) {
            copyToClipboard(copyText)
        }
    }

    /**
     * Reads the delivery number view, which bindDetail fills even when that block is hidden.
     */
    fun copySnText() {
        val copyText = snText.text.toString()
        if (copyText.isNotEmpty()) {
            copyToClipboard(copyText)
        }
    }
}

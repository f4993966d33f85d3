/*
 * Shows the refund request screen for one mall order and submits the request through
 * RequestRefundViewModel. The order arrives either as a serialized bean or as an id; an id alone
 * makes the screen fetch the detail first, and the result is shown as order number, total
 * quantity, paid amount and a horizontal row of SKU images. Refund reasons are fetched on the
 * first tap and then shown in a bottom dialog. Submitting is enabled only once a reason is chosen
 * and the coupon checkbox is ticked. Every network result comes back through LiveData observers
 * registered in onEvent, which needs the views bound in onInitView first.
 */
package com.valvodex.mall.activity

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.viewmodels.RequestRefundViewModel
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.event.MallOrderListEvent
import com.valvodex.model.mall.MallRequestRefund
import com.valvodex.model.mall.OrderDetailBean
import com.valvodex.model.mall.RefundReasonBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 申请退款 新的
 */
@Route(path = "/mall/activities/RequestRefundActivity", name = "\u65b0\u7684\u7533\u8bf7\u9000\u6b3e\u9875", extras = 1)
class MallRequestRefundNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Bound in onInitView; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: ComToolBar
    private lateinit var headerView: View
    private lateinit var titleNameView: TextView
    private lateinit var logoLayout: RelativeLayout
    private lateinit var skuRecyclerView: RecyclerView
    private lateinit var nameView: TextView
    private lateinit var headerView2: View
    private lateinit var infoView: TextView
    /**
     * The right-hand views of pairs 1 to 4 hold the order number, the summed quantity, the paid
     * amount and the chosen reason. rightRefundDetail4's text is also the only record of the
     * chosen reason, read by updateSubmitButton and sent on submit.
     */
    private lateinit var leftRefundDetail1: TextView
    private lateinit var rightRefundDetail1: TextView
    private lateinit var leftRefundDetail4: TextView
    private lateinit var rightRefundDetail4: TextView
    private lateinit var leftRefundDetail3: TextView
    private lateinit var rightRefundDetail3: TextView
    private lateinit var leftRefundDetail2: TextView
    private lateinit var rightRefundDetail2: TextView
    private lateinit var submitButton: Button
    private lateinit var couponTipCheckBox: CheckBox
    private lateinit var skuAdapter: RefundSkuAdapter

    /**
     * Activity-scoped through the activity-ktx viewModels() delegate, so the order and the cached
     * reasons live in the view model.
     */
    private val viewModelLazy: Lazy<RequestRefundViewModel> = viewModels()

    private val requestRefundViewModel: RequestRefundViewModel
        get() = viewModelLazy.value

    private var reasonDialog: Dialog? = null
    /**
     * Built once, on the first SKU image bind, and shared by every row of RefundSkuAdapter.
     */
    private val requestOptionsLazy: Lazy<RequestOptions> = lazy {
        createPlaceholderOptions()
    }

    private val requestOptions: RequestOptions
        get() = requestOptionsLazy.value

    /**
     * The same drawable serves as both the loading placeholder and the error image.
     */
    private fun createPlaceholderOptions(): RequestOptions {
        val backgroundRes = R.drawable.shape_7b7b7b_ffffff
        return RequestOptions().placeholder(backgroundRes)
            .error(backgroundRes)
    }

    /**
     * Both extras are read. If the bean is present, loadOrderInfo uses it and ignores the id.
     */
    private fun getIntentData() {
        intent?.getSerializableExtra("order_bean")?.let {
            requestRefundViewModel.setOrderDetail(it as OrderDetailBean)
        }
        // -1 is the "no id" sentinel, so the view model's id is left unchanged when the extra is
        // absent.
        val orderId = intent.getLongExtra("order_id", -1L)
        if (orderId != -1L) {
            requestRefundViewModel.setOrderId(orderId)
        }
    }

    /**
     * A bean already held renders at once. An id alone shows the loading dialog, and the
     * orderDetail observer later stores and renders the result. With neither, nothing loads.
     */
    private fun loadOrderInfo() {
        when {
            requestRefundViewModel.orderDetail != null -> {
                refreshOrderInfoView()
            }

            requestRefundViewModel.orderId != -1L -> {
                showDialog()
                requestRefundViewModel.mallRequest.fetchOrderDetail(requestRefundViewModel.orderId)
            }
        }
    }

    /**
     * Sums the quantities on the IO dispatcher, then writes the views back on Main. For example,
     * two items with quantities 2 and 3 show "5". The SKU name is shown only for a single-item
     * order.
     */
    private fun refreshOrderInfoView() {
        val orderInfo = requestRefundViewModel.orderDetail
        orderInfo?.let { orderDetail ->
            lifecycleScope.launch(Dispatchers.Main) {
                val totalCount = withContext(Dispatchers.IO) {
                    var tempTotalCount = 0
                    orderDetail.items.forEach {
                        tempTotalCount += it.skuQuantity.toInt()
                    }
                    tempTotalCount
                }
                rightRefundDetail1.text = orderDetail.orderSn
                rightRefundDetail2.text = totalCount.toString()
                rightRefundDetail3.text =
                    orderDetail.realPayAmount.toDouble().formatMoneyString()
                val items = requestRefundViewModel.orderDetail?.items
                if (items?.size == 1) {
                    nameView.text = items[0].skuName ?: ""
                    nameView.visibility = View.VISIBLE
                    nameView.setTriggerClick {

                    }
                } else {
                    nameView.visibility = View.GONE
                }
                // Runs on every refresh and installs a fresh adapter over the current item list.
                setupSkuList()
            }
        }

    }

    /**
     * Does nothing while the reasons are null; the reason row's click fetches them first. Each
     * call builds a new Dialog and preselects selectedReasonIndex, so -1 highlights no row.
     */
    private fun showReasonDialog() {
        requestRefundViewModel.refundReasons?.let {
            reasonDialog = Dialog(this, R.style.dialog)
            val contentView = LayoutInflater.from(applicationContext)
                 .inflate(R.layout.pop_reason_comm, null)
            reasonDialog?.setContentView(contentView)
            contentView.findViewById<View>(R.id.iv_close_reason).setTriggerClick {
                dismissReasonDialog()
            }
            val reasonRecycler =
                contentView.findViewById<RecyclerView>(R.id.rv_reason_common)
            reasonRecycler.layoutManager = LinearLayoutManager(applicationContext)
            val reasonAdapter = RefundReasonAdapter(it.toMutableList())
            reasonAdapter.setSelectedPosition(selectedReasonIndex)
            reasonRecycler.adapter = reasonAdapter
            // Writing the name into rightRefundDetail4 is what makes it the submitted reason. The
            // index is stored only so the next dialog highlights this row.
            reasonAdapter.setItemClickTrigger { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
                val reasonBean: RefundReasonBean = adapter.getItem(position) as RefundReasonBean
                rightRefundDetail4.text = reasonBean.name
                updateSubmitButton()
                selectedReasonIndex = position
                dismissReasonDialog()
            }
            // 设置布局内容
            val layoutParams = contentView.layoutParams
            // Sizes the content to the screen width before show(). After show(), the window is
            // forced to full width and to the dp425 height.
            layoutParams.width = resources.displayMetrics.widthPixels
            contentView.layoutParams = layoutParams
            val dialogWindow = reasonDialog?.window
            dialogWindow?.setGravity(Gravity.BOTTOM)
            dialogWindow?.setWindowAnimations(R.style.BottomInAndOutStyle)

            reasonDialog?.show()
            val window = reasonDialog?.window
            window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = window?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = resources.getDimension(R.dimen.dp425).toInt()
            window?.attributes = lp
            window?.decorView?.minimumWidth = resources.displayMetrics.widthPixels
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_request_refund
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Position of the last chosen reason in the reasons list; -1 until the user picks one.
     */
    private var selectedReasonIndex = -1

    /**
     * Enables the button only when both hold: the reason text is non-empty and the checkbox is
     * checked. For example, a chosen reason with the box unchecked leaves it disabled.
     */
    private fun updateSubmitButton() {
        if (rightRefundDetail4.text.isNullOrEmpty()) {
            submitButton.isEnabled = false
            return
        }
        if (couponTipCheckBox.isChecked.not()) {
            submitButton.isEnabled = false
            return
        } else {
            submitButton.isEnabled = true
            return
        }
    }

    /**
     * Clears the reference after closing, so the next showReasonDialog builds a new dialog.
     */
    private fun dismissReasonDialog() {
        reasonDialog?.let {
            it.dismiss()
            it.cancel()
        }
        reasonDialog = null
    }

    /**
     * Calls updateSubmitButton first so the button starts disabled, and registers every observer
     * before loadOrderInfo so a fetched detail has a receiver.
     */
    override fun onEvent() {
        toolbar.setOnBackClickListener {
            finish()
        }
        updateSubmitButton()
        // Rechecks the reason text before sending. If no order detail is held, the tap does
        // nothing and no loading dialog appears.
        submitButton.setTriggerClick {
            if (TextUtils.isEmpty(rightRefundDetail4.text)) {
                toastShow(getString(R.string.str_pls_select_reason))
                return@setTriggerClick
            }
            val orderInfo = requestRefundViewModel.orderDetail
            orderInfo?.let { orderDetail ->
                showDialog()
                // Sends the order's numeric id and the displayed reason text.
                requestRefundViewModel.refund(
                    orderDetail.id.toLong(),
                    rightRefundDetail4.text.toString()
                )
            }

        }
        couponTipCheckBox.setOnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
        // The first tap fetches the reasons, and the refundReason observer caches them and opens
        // the dialog. Later taps reuse the cached list.
        rightRefundDetail4.setTriggerClick {
            if (requestRefundViewModel.refundReasons == null) {
                showDialog()
                requestRefundViewModel.mallRequest.fetchRefundReasons()
            } else {
                showReasonDialog()
            }
        }

        // On success, posts MallOrderListEvent(0, 5) and MallOrderDetailEvent(0) on the default
        // EventBus so subscribers can refresh, then offers back and see-detail buttons.
        requestRefundViewModel.mallRequest.refund.observe(this) {
            EventBus.getDefault().post(MallOrderListEvent(0, 5))
            EventBus.getDefault().post(MallOrderDetailEvent(0))
            dismissDialog()
            PopWindowUtils.showContentWithTwoBtns(
                BaseApplication.appContext,
                getString(R.string.str_turn_back),
                getString(R.string.result_see_detail),
                getString(R.string.str_submit_success),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onLeftBtnClick() {
                        finish()
                    }

                    // Opens the audit detail for the returned returnApplyId with type_id 0 only
                    // when the result is non-null. The activity finishes in either case.
                    override fun onRightBtnClick() {
                        it?.let {
                            ARouter.getInstance()
                                .build("/mall/activities/MallAuditDetailActivity")
                                .withLong("after_market_id_key", it.returnApplyId)
                                .withInt("type_id", 0)
                                .navigation(this@MallRequestRefundNewActivity, 0)
                        }
                        finish()
                    }

                })
        }
        // Each error observer hides the loading dialog and toasts the message it receives.
        requestRefundViewModel.mallRequest.refundError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // Stores the fetched detail before refreshing, since refreshOrderInfoView and setupSkuList
        // read it from the view model.
        requestRefundViewModel.mallRequest.orderDetail.observe(this) {
            dismissDialog()
            requestRefundViewModel.setOrderDetail(it)
            refreshOrderInfoView()
        }
        requestRefundViewModel.mallRequest.orderDetailError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // Caches the reasons before opening the dialog, because showReasonDialog does nothing
        // while they are null.
        requestRefundViewModel.mallRequest.refundReason.observe(this) {
            requestRefundViewModel.setRefundReasons(it)
            dismissDialog()
            showReasonDialog()
        }
        requestRefundViewModel.mallRequest.refundReasonError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        loadOrderInfo()
    }

    /**
     * Only binds views and reads the intent; loading starts later in onEvent.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        headerView = findViewById(R.id.view_header)
        titleNameView = findViewById(R.id.tv_tit_name)
        logoLayout = findViewById(R.id.ll_logo)
        skuRecyclerView = findViewById(R.id.rc_sku_refund)
        nameView = findViewById(R.id.tv_name)
        headerView2 = findViewById(R.id.view_header_2)
        infoView = findViewById(R.id.tv_info)
        leftRefundDetail1 = findViewById(R.id.tv_left_refund_detail_1)
        rightRefundDetail1 = findViewById(R.id.tv_right_refund_detail_1)
        leftRefundDetail4 = findViewById(R.id.tv_left_refund_detail_4)
        rightRefundDetail4 = findViewById(R.id.tv_right_refund_detail_4)
        leftRefundDetail3 = findViewById(R.id.tv_left_refund_detail_3)
        rightRefundDetail3 = findViewById(R.id.tv_right_refund_detail_3)
        leftRefundDetail2 = findViewById(R.id.tv_left_refund_detail_2)
        rightRefundDetail2 = findViewById(R.id.tv_right_refund_detail_2)
        submitButton = findViewById(R.id.btn_submit_request_refund)
        couponTipCheckBox = findViewById(R.id.cb_refund_coupon_tip)
        getIntentData()
    }

    /**
     * One span with horizontal orientation lays the SKU images out in a single row that scrolls
     * sideways. The !! relies on the caller having seen a non-null orderDetail.
     */
    private fun setupSkuList() {
        val gridLayoutManager = GridLayoutManager(applicationContext, 1)
        gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        skuRecyclerView.layoutManager = gridLayoutManager
        val skuItems: MutableList<OrderDetailBean.ItemsDTO> = requestRefundViewModel.orderDetail?.items!!
        skuAdapter = RefundSkuAdapter(skuItems)
        skuRecyclerView.adapter = skuAdapter
    }


    /**
     * Marks a row as selected when its layoutPosition equals selectedPosition, giving it the
     * accent colour and the selected icon. setSelectedPosition redraws every row, so only one row
     * stays highlighted.
     */
    inner class RefundReasonAdapter(data: MutableList<RefundReasonBean>?) :
        BaseQuickAdapter<RefundReasonBean, BaseViewHolder>(R.layout.item_reason_common, data) {
        private var selectedPosition = -1
        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: RefundReasonBean) {
            holder.setText(R.id.tv_reason_item, item.name)
                .setTextColor(
                    R.id.tv_reason_item,
                    ContextCompatUtils.getColor(
                        if (selectedPosition == holder.layoutPosition) R.color.c_FD6906
                        else R.color.c_333333
                    )
                )
                .setImageResource(
                    R.id.iv,
                    if (selectedPosition == holder.layoutPosition) R.mipmap.icon_apply_reson_selected
                    else R.mipmap.icon_apply_reson_unselect

                )
        }
    }

    /**
     * Binds each item's skuPic into the row's image through Glide, using the shared placeholder
     * and error options.
     */
    inner class RefundSkuAdapter(data: MutableList<OrderDetailBean.ItemsDTO>) :
        BaseQuickAdapter<OrderDetailBean.ItemsDTO, BaseViewHolder>(
            R.layout.item_refund_list_img,
            data
        ) {

        override fun convert(holder: BaseViewHolder, item: OrderDetailBean.ItemsDTO) {
            Glide.with(context).load(item.skuPic)
                .apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.iv_logo_after_market))
        }
    }
}

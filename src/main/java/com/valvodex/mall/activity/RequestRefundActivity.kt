/*
 * Runs the screen where a user asks for a refund on a mall order, taking the order either as a
 * serialized bean from the intent or by fetching it by id. onInitView binds the views and stores
 * the intent data in the view model, and it must run before onEvent because onEvent touches
 * lateinit views. onEvent registers the observers and then calls loadOrderInfo. The refund reasons
 * are fetched on the first tap, cached in the view model and shown in a bottom dialog, and
 * choosing one enables submit. Each network call opens the loading dialog with showDialog, and
 * every success or error observer closes it.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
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
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class RequestRefundActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var reasonDialog: Dialog? = null
    /**
     * Lazy, so the Glide options are built once on the first image load and then shared by every
     * SKU row.
     */
    private val requestOptionsLazy = lazy { createRequestOptions() }
    private var skuAdapter: RefundSkuAdapter? = null
    private val viewModel: RequestRefundViewModel by viewModels()
    private lateinit var rcSkuRefund: RecyclerView
    /**
     * -1 means no reason chosen yet. The value outlives each reason dialog, because every dialog
     * is built fresh and is given this value to restore the highlight.
     */
    private var selectedReasonPosition: Int = -1
    private lateinit var topDivider1: View
    private lateinit var leftRefundDetail1: TextView
    private lateinit var rightRefundDetail1: TextView
    private lateinit var topDivider2: View
    private lateinit var leftRefundDetail2: TextView
    private lateinit var rightRefundDetail2: TextView
    private lateinit var topDivider3: View
    private lateinit var leftRefundDetail3: TextView
    private lateinit var rightRefundDetail3: TextView
    private lateinit var clTopDivider4: ConstraintLayout
    private lateinit var topDivider4: View
    private lateinit var leftRefundDetail4: TextView
    private lateinit var rightRefundDetail4: TextView
    private lateinit var rightArrowDetail4: ImageView
    private lateinit var topDivider6: View
    private lateinit var submitButton: Button
    private lateinit var tvTipRefund: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_request_refund
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon)?.setTriggerClick {
            finish()
        }
        // 初始化时禁用按钮
        submitButton.isEnabled = false
        // Submit is guarded twice: the button stays disabled until a reason is picked, and the
        // reason text must not be empty. If orderDetail is still null, the tap does nothing.
        submitButton.setTriggerClick {
            val refundReasonText = rightRefundDetail4
            // 检查 refundDetail4 内容是否为空
            if (TextUtils.isEmpty(refundReasonText.text)) {
                toastShow(getString(R.string.str_pls_select_reason)) // 输出提示消息
            } else {
                viewModel.orderDetail?.let { order ->
                    showDialog()
                    viewModel.refund(order.id.toLong(), refundReasonText.text.toString())
                }
            }
        }
        // The first tap fetches the reasons, and the refundReason observer opens the dialog when
        // they arrive. Later taps reuse the list cached in the view model.
        clTopDivider4.setTriggerClick {
            if(viewModel.refundReasons == null){
                showDialog()
                viewModel.mallRequest.fetchRefundReasons()
            }else{
                showReasonDialog()
            }
        }

        // On success this posts a list event and a detail event on the default EventBus so their
        // subscribers are told about the change. It then shows a two-button popup built with the
        // application context.
        viewModel.mallRequest.refund.observe(this) {
            mallRefund:MallRequestRefund? ->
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

                    // Goes to the audit detail only when the refund result carries data, using its
                    // returnApplyId. The screen finishes in both cases.
                    override fun onRightBtnClick() {
                        // 去审核列表详情界面
                        if (mallRefund != null) {
                            ARouter.getInstance().build("/mall/activities/MallAuditDetailActivity")
                                .withLong("after_market_id_key", mallRefund.returnApplyId)
                                .withInt("type_id", 0)
                                .navigation(this@RequestRefundActivity, 0)
                        }
                        finish()
                    }
                })
        }

        viewModel.mallRequest.refundError.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // This fires only when the order was fetched by id. It stores the result before
        // refreshOrderInfoView reads it from the view model.
        viewModel.mallRequest.orderDetail.observe(this) {
            dismissDialog()
            viewModel.setOrderDetail(it)
            refreshOrderInfoView()
        }

        viewModel.mallRequest.orderDetailError.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        viewModel.mallRequest.refundReason.observe(this) {
            // The reasons are stored first because showReasonDialog does nothing while
            // viewModel.refundReasons is null.
            viewModel.setRefundReasons(it)
            dismissDialog()
            showReasonDialog()
        }

        viewModel.mallRequest.refundReasonError.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // Called after all observers are registered, so a fetch started here has its result and
        // errors handled.
        loadOrderInfo()
    }



    /**
     * Builds a new dialog and adapter on every call. The adapter gets a mutable copy of the cached
     * reasons made by toMutableList.
     */
    private fun showReasonDialog() {
        if(viewModel.refundReasons != null){
            reasonDialog = Dialog(this, R.style.dialog)
            val view: View = LayoutInflater.from(applicationContext).inflate(R.layout.pop_reason_comm, null)
            reasonDialog!!.setContentView(view)
            view.findViewById<View>(R.id.iv_close_reason).setTriggerClick {
                dismissReasonDialog()
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.rv_reason_common)
            recyclerView.layoutManager = LinearLayoutManager(applicationContext)
            // 直接使用 viewModel.refundReasons 作为数据源
            val adapter = RefundReasonAdapter(viewModel.refundReasons!!.toMutableList())
            adapter.setSelectedPosition(selectedReasonPosition); // 初始化选中状态
            recyclerView.adapter = adapter
            // 设置点击事件，记录选中的原因

            adapter.setItemClickTrigger {
                // Shows the chosen reason's name, enables submit and remembers the index so the
                // next dialog highlights the same row.
                clickedAdapter, view, position ->
                val selectedReason = clickedAdapter.getItem(position) as RefundReasonBean // 直接使用 position 获取对应的原因
                rightRefundDetail4.text = selectedReason.name // 更新显示的内容
                submitButton.isEnabled = true
                selectedReasonPosition = position // 更新选中位置
                dismissReasonDialog()
            }

            // 设置弹窗宽度
            val layoutParams = view.layoutParams
            // Makes the inflated content as wide as the screen in pixels.
            layoutParams.width = resources.displayMetrics.widthPixels
            view.layoutParams = layoutParams
            //设置弹窗位置
            reasonDialog!!.window?.setGravity(Gravity.BOTTOM)
            //设置弹窗动画
            reasonDialog!!.window?.setWindowAnimations(R.style.BottomInAndOutStyle)
            //设置对话框大小
            reasonDialog!!.show()
            // Adjusted after show(): the padding is removed, the width matches the parent, the
            // height is fixed to the dp425 dimension and the minimum width is the full screen, so
            // the sheet spans edge to edge.
            reasonDialog!!.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val lp: WindowManager.LayoutParams = window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = (resources.getDimension(R.dimen.dp425)).toInt()
                window.attributes = lp
                window.decorView.minimumWidth = resources.displayMetrics.widthPixels
            }

        }
    }

    /**
     * Safe to call when no dialog is open, because of the null-safe call. Clearing the field lets
     * the next showReasonDialog start from scratch.
     */
    private fun dismissReasonDialog() {
        reasonDialog?.apply {
            dismiss()
            cancel()
        }
        reasonDialog = null
    }


    override fun onInitView(bundle: Bundle?) {
        rcSkuRefund = findViewById(R.id.rc_sku_refund)
        topDivider1 = findViewById<View>(R.id.view_top_divider_1)
        leftRefundDetail1 = findViewById<TextView>(R.id.tv_left_refund_detail_1)
        rightRefundDetail1 = findViewById<TextView>(R.id.tv_right_refund_detail_1)

        topDivider2 = findViewById<View>(R.id.view_top_divider_2)
        leftRefundDetail2 = findViewById<TextView>(R.id.tv_left_refund_detail_2)
        rightRefundDetail2 = findViewById<TextView>(R.id.tv_right_refund_detail_2)

        topDivider3 = findViewById<View>(R.id.view_top_divider_3)
        leftRefundDetail3 = findViewById<TextView>(R.id.tv_left_refund_detail_3)
        rightRefundDetail3 = findViewById<TextView>(R.id.tv_right_refund_detail_3)

        clTopDivider4 = findViewById<ConstraintLayout>(R.id.cl_top_divider_4)
        topDivider4 = findViewById<View>(R.id.view_top_divider_4)
        leftRefundDetail4 = findViewById<TextView>(R.id.tv_left_refund_detail_4)
        rightRefundDetail4 = findViewById<TextView>(R.id.tv_right_refund_detail_4)
        rightArrowDetail4 = findViewById<ImageView>(R.id.iv_right_arrow_detail_4)

        topDivider6 = findViewById<View>(R.id.view_top_divider_6)
        submitButton = findViewById<Button>(R.id.btn_submit_request_refund)
        tvTipRefund = findViewById<TextView>(R.id.tv_tip_refund)

        ImmersionBar.with(this)
            .statusBarColor(R.color.c_ffffff)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.btn_request_refund)

        intent?.apply {
            // A serialized order bean, when present, is what loadOrderInfo uses directly, and no
            // fetch happens.
            getSerializableExtra("order_bean")?.let {
                viewModel.setOrderDetail(it as OrderDetailBean)
            }
        }

        // -1 marks a missing "order_id" extra, so the view model keeps its own default in that
        // case.
        val orderId = intent.getLongExtra("order_id", -1L)
        if (orderId != -1L) {
            viewModel.setOrderId(orderId)
        }
    }

    /**
     * Prefers the order already held. Otherwise it fetches by id when one was given. With neither,
     * nothing loads and the detail rows stay empty.
     */
    private fun loadOrderInfo() {
        if(viewModel.orderDetail != null){
            refreshOrderInfoView()
        }else if(viewModel.orderId != -1L){
            showDialog()
            viewModel.mallRequest.fetchOrderDetail(viewModel.orderId)
        }
    }

    /**
     * 刷新订单信息view
     */
    private fun refreshOrderInfoView() {
        // Adds up the item quantities on the IO dispatcher and then fills the views back on Main.
        // For example, items with quantities 2 and 3 show "5". The pay amount is converted to
        // Double and formatted as money.
        viewModel.orderDetail?.let {
            lifecycleScope.launch(Dispatchers.Main) {
                val num = withContext(Dispatchers.IO) {
                    var total = 0
                    for (mData in it.items) {
                        total += mData.skuQuantity.toInt()
                    }
                    total
                }
                rightRefundDetail1.text = it.orderSn
                rightRefundDetail2.text = "$num"
                rightRefundDetail3.text = it.realPayAmount.toDouble().formatMoneyString()
                // The SKU strip is built only after the order data is present.
                initSkuList()
            }
        }
    }

    /**
     * 初始化SKU列表
     */
    private fun initSkuList() {
        // A span count of 1 with horizontal orientation gives a single row of SKU images that
        // scrolls sideways.
        val gridLayoutManager = GridLayoutManager(applicationContext, 1)

        gridLayoutManager.orientation = RecyclerView.HORIZONTAL
        rcSkuRefund.layoutManager = gridLayoutManager
        // Hands the order's own items list straight to the adapter.
        skuAdapter = RefundSkuAdapter(viewModel.orderDetail?.items!!)
        rcSkuRefund.adapter = skuAdapter
    }

    /**
     * The first call runs createRequestOptions, and later calls return the same instance.
     */
    private fun getRequestOptions(): RequestOptions {
        return requestOptionsLazy.value
    }

    private fun createRequestOptions(): RequestOptions {
        // The same drawable is used both while loading and on failure.
        return RequestOptions()
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
    }
    /**
     * Each row loads its SKU picture into the logo image with the shared placeholder and error
     * options.
     */
    inner class RefundSkuAdapter(data: MutableList<OrderDetailBean.ItemsDTO>) :
        BaseQuickAdapter<OrderDetailBean.ItemsDTO, BaseViewHolder>(R.layout.item_refund_list_img,data) {

        override fun convert(
            baseViewHolder: BaseViewHolder,
            itemsDTO: OrderDetailBean.ItemsDTO
        ) {
            Glide.with(context).load(itemsDTO.skuPic).apply(getRequestOptions())
                .into(baseViewHolder.getView<ImageView>(R.id.iv_logo_after_market))
        }
    }

    /**
     * Draws the reason list and highlights the row whose position matches selectedPosition.
     */
    inner class RefundReasonAdapter(list: MutableList<RefundReasonBean>) : BaseQuickAdapter<RefundReasonBean, BaseViewHolder>(R.layout.item_reason_common, list

    ) {

        /**
         * -1 means no row is highlighted.
         */
        private var selectedPosition = -1

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            // Redraws every row, so the highlight moves without rebinding rows one by one.
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: RefundReasonBean) {
            // The highlight is chosen by comparing selectedPosition with the holder's
            // layoutPosition. The matching row gets the accent text color and the selected icon,
            // and every other row gets the plain color and the unselected icon.
            holder.setText(R.id.tv_reason_item, item.name)
                .setTextColor(
                    R.id.tv_reason_item, ContextCompatUtils.getColor(
                        if (selectedPosition == holder.layoutPosition) R.color.c_FD6906 else R.color.c_333333
                    )
                )
                .setImageResource(
                    R.id.iv,
                    if (selectedPosition == holder.layoutPosition) R.mipmap.icon_apply_reson_selected else R.mipmap.icon_apply_reson_unselect
                )
        }
    }

}

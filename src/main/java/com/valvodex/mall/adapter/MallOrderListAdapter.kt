/*
 * Renders order cards, each with a date, a status text, an after-sale label, the paid amount, a
 * horizontal nested list of the order's items and up to three action buttons chosen from
 * orderState1. convert drives each bind and calls setAfterSaleStatus (which relies on
 * hasChargeBackRecord), setProductCount and setupButtons in turn. A button tap sends the integer
 * code stored in that button's tag, plus the order, to OnSelectedListener. Taps on a nested item
 * or on the single item's name go to OnSubClickListener. Because rows are recycled, the helpers
 * clear the status text and button colors before applying the values for the current order.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.buildMoneySpan
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.mall.utils.OrderUtils
import com.valvodex.model.mall.MallOrderListBean
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class MallOrderListAdapter(data: MutableList<MallOrderListBean.ContentDTO>?) : BaseQuickAdapter<MallOrderListBean.ContentDTO, BaseViewHolder>(
    R.layout.item_order_list, data) {

    /**
     * Receives button taps. It is set through setMOnSelectedListener or onSelectedListener.
     */
    private var selectedListener: OnSelectedListener? = null
    /**
     * Receives taps on individual items within an order.
     */
    private var subClickListener: OnSubClickListener? = null
    private var requestOptions: RequestOptions? = null

    override fun convert(holder: BaseViewHolder, item: MallOrderListBean.ContentDTO) {
        // Built on the first bind and kept for the life of the adapter.
        if (requestOptions == null) {
            requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }

        val mTvLeftBtn = holder.getView<RoundTextView>(R.id.tv_left_btn)
        val mTvCenterBtn = holder.getView<RoundTextView>(R.id.tv_center_btn)
        val mTvRightBtn = holder.getView<RoundTextView>(R.id.tv_right_btn)
        val mRv = holder.getView<RecyclerView>(R.id.rv_internal)
        val mTvName = holder.getView<TextView>(R.id.tv_name)
        val mTvPrice = holder.getView<TextView>(R.id.tv_pay_price)

        // A new nested adapter and a horizontal layout manager are attached on every bind, so the
        // inner list always shows this order's items even when the row view is reused.
        val adapter = OrderListLogoAdapter(item?.items)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRv?.layoutManager = manager
        mRv?.adapter = adapter

        // The nested adapter's item is cast to ItemsDTO, so that adapter must hold this order's
        // items. The index i is the item's position within the order.
        adapter.setItemClickTrigger { baseQuickAdapter, view, i ->
            subClickListener?.onSubClick(baseQuickAdapter.getItem(i) as MallOrderListBean.ContentDTO.ItemsDTO, i)
        }

        // A missing timestamp or a missing state falls back to 0 before it is formatted.
        holder.setText(R.id.tv_date, DateTimeUtil.formatDateOnly(item?.createTimestamp ?: 0L))
        holder.setText(R.id.tv_status, OrderUtils.getStatusText(item?.orderState1 ?: 0))
        setAfterSaleStatus(holder, item)

        // A null amount gives null text, which leaves the price view empty.
        mTvPrice.text = item?.realPayAmount?.buildMoneySpan()

        val items = item?.items
        if (items != null && items.isNotEmpty()) {
            setProductCount(items, holder)
            // The name line appears only for an order with one item; with several items the name
            // view is hidden.
            if (items.size == 1) {
                mTvName.text = items[0].skuName.orEmpty()
                mTvName.visibility = View.VISIBLE
                mTvName.setSafeClick {
                    // Tapping the name reports the only item with position 0, the same values a
                    // tap on that item in the nested list would send.
                    subClickListener?.onSubClick(items[0], 0)
                }
            } else {
                mTvName.visibility = View.GONE
            }
        }
        setupButtons(item, mTvLeftBtn, mTvCenterBtn, mTvRightBtn)
    }

    /**
     * A canRefunds value of 0 means a refund may be requested; any other value does not allow it.
     */
    private fun canRefund(bean: MallOrderListBean.ContentDTO) = bean.canRefunds == 0

    /**
     * Follows the same convention: a value of 0 allows a return request.
     */
    private fun canReturnGoods(bean: MallOrderListBean.ContentDTO) = bean.canReturnGoods == 0

    /**
     * Returns true when an order in state 2 has a return record of type 0, or an order in state 4
     * has a record of type 1. Otherwise it returns the passed flag unchanged. For example, state 4
     * with record types [0, 1] gives true, and state 2 with types [1] gives hasChargeBack. A null
     * or empty record list also leaves the flag unchanged.
     */
    private fun hasChargeBackRecord(item: MallOrderListBean.ContentDTO, hasChargeBack: Boolean): Boolean {
        var result = hasChargeBack
        when {
            item.orderState1 == 2 -> {
                item.orderReturnApplyDtos?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { bean ->
                            if (bean.type == 0) {
                                result = true
                            }
                        }
                    }
                }
            }
            item.orderState1 == 4 -> {
                item.orderReturnApplyDtos?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { bean ->
                            if (bean.type == 1) {
                                result = true
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Sets the stroke color and text color on the button passed in. It is used both to reset the
     * button to the default colors and to highlight the main action.
     */
    private fun setButtonColors(mTvRightBtn: RoundTextView?, buttonColor: Int, textColor: Int) {
        mTvRightBtn?.delegate?.setStrokeColor(buttonColor)
        mTvRightBtn?.setTextColor(textColor)
    }

    /**
     * This is the only call in setupButtons that makes a button visible again after an earlier
     * bind hid it.
     */
    private fun setTextAndShow(view: RoundTextView?, text: String) {
        view?.text = text
        view?.visibility = View.VISIBLE
    }

    /**
     * Works out the after-sale label. hasChargeBackRecord is called with false, so only a matching
     * return record can turn the label on.
     */
    private fun setAfterSaleStatus(holder: BaseViewHolder, item: MallOrderListBean.ContentDTO?) {
        if (item != null) {
            val hasChargeBack = hasChargeBackRecord(item, false)
            var status = ""
            // Clearing the text first keeps a recycled row from showing the previous order's label
            // when this order has none.
            holder.setText(R.id.tv_as_status, status)
            if (hasChargeBack) {
                // A null orderState2 becomes -1 and falls through to the empty label. For example,
                // orderState1 4 with orderState2 3 shows the pending-refund label, while
                // orderState1 2 with orderState2 2 shows nothing. Case 5 skips the orderState1
                // check because hasChargeBack already requires state 2 or 4.
                status = when (item.orderState2 ?: -1) {
                    1 -> if (item.orderState1 == 2 || item.orderState1 == 4) ContextCompatUtils.getString2(
                        R.string.charge_pending_review) else ""
                    2 -> if (item.orderState1 == 4) ContextCompatUtils.getString2(R.string.charge_pending_return) else ""
                    3 -> if (item.orderState1 == 4) ContextCompatUtils.getString2(R.string.charge_pending_refund) else ""
                    4 -> if (item.orderState1 == 2 || item.orderState1 == 4) ContextCompatUtils.getString2(
                        R.string.charge_refund_cancel) else ""
                    5 -> ContextCompatUtils.getString2(R.string.charge_refund_success)
                    else -> ""
                }
                holder.setText(R.id.tv_as_status, status)
            }
        }
    }

    /**
     * Adds up skuQuantity over all items, so quantities 2 and 3 give 5. The total is then
     * formatted into the more_product_count string.
     */
    private fun setProductCount(items: MutableList<MallOrderListBean.ContentDTO.ItemsDTO>, holder: BaseViewHolder?) {
        var count = 0
        items.forEach { item ->
            count += item.skuQuantity
        }
        holder?.setText(R.id.tv_num_more, context.getString(R.string.more_product_count).format(count))
    }

    /**
     * Chooses each button's label, visibility and tag code from orderState1. The codes are 1 for
     * detail, 2 for cancel, 3 for pay now, 4 for refund request, 5 for confirm receipt and 6 for
     * return request. States outside 1 to 5 change no button but still attach listeners.
     */
    private fun setupButtons(bean: MallOrderListBean.ContentDTO?, mTvLeftBtn: RoundTextView?, mTvCenterBtn: RoundTextView?, mTvRightBtn: RoundTextView?) {
        bean?.let {
            // Resets the right button to its default colors first, so a highlight left by an
            // earlier order in this recycled row is cleared before states 1 and 3 apply it again.
            setButtonColors(mTvRightBtn, ContextCompatUtils.getColor(R.color.c_707070), ContextCompatUtils.getColor(R.color.c_333333))
            when (it.orderState1) {
                1 -> {
                    mTvLeftBtn?.visibility = View.INVISIBLE
                    setTextAndShow(mTvLeftBtn, context.getString(R.string.btn_order_detail))
                    setTextAndShow(mTvCenterBtn, context.getString(R.string.btn_order_cancel))
                    setTextAndShow(mTvRightBtn, context.getString(R.string.btn_pay_immediately))
                    setButtonColors(mTvRightBtn, ContextCompatUtils.getColor(R.color.c_FD6906), ContextCompatUtils.getColor(R.color.c_FD6906))
                    mTvLeftBtn?.tag = 1
                    mTvCenterBtn?.tag = 2
                    mTvRightBtn?.tag = 3
                }
                2 -> {
                    // A state-2 order that cannot be refunded offers only the detail button,
                    // placed on the right.
                    if (canRefund(it)) {
                        mTvLeftBtn?.visibility = View.INVISIBLE
                        setTextAndShow(mTvCenterBtn, context.getString(R.string.btn_order_detail))
                        setTextAndShow(mTvRightBtn, context.getString(R.string.btn_request_refund))
                        mTvCenterBtn?.tag = 1
                        mTvRightBtn?.tag = 4
                    } else {
                        mTvLeftBtn?.visibility = View.INVISIBLE
                        mTvCenterBtn?.visibility = View.INVISIBLE
                        setTextAndShow(mTvRightBtn, context.getString(R.string.btn_order_detail))
                        mTvRightBtn?.tag = 1
                    }
                }
                3 -> {
                    mTvLeftBtn?.visibility = View.INVISIBLE
                    setTextAndShow(mTvCenterBtn, context.getString(R.string.btn_order_detail))
                    setTextAndShow(mTvRightBtn, context.getString(R.string.btn_comfirm_receipt))
                    setButtonColors(mTvRightBtn, ContextCompatUtils.getColor(R.color.c_FD6906), ContextCompatUtils.getColor(R.color.c_FD6906))
                    mTvCenterBtn?.tag = 1
                    mTvRightBtn?.tag = 5
                }
                4 -> {
                    // Works like state 2, but checks canReturnGoods and uses return code 6.
                    if (canReturnGoods(it)) {
                        mTvLeftBtn?.visibility = View.INVISIBLE
                        setTextAndShow(mTvCenterBtn, context.getString(R.string.btn_order_detail))
                        setTextAndShow(mTvRightBtn, context.getString(R.string.btn_request_rereturn))
                        mTvCenterBtn?.tag = 1
                        mTvRightBtn?.tag = 6
                    } else {
                        mTvLeftBtn?.visibility = View.INVISIBLE
                        mTvCenterBtn?.visibility = View.INVISIBLE
                        setTextAndShow(mTvRightBtn, context.getString(R.string.btn_order_detail))
                        mTvRightBtn?.tag = 1
                    }
                }
                5 -> {
                    mTvLeftBtn?.visibility = View.INVISIBLE
                    mTvCenterBtn?.visibility = View.INVISIBLE
                    setTextAndShow(mTvRightBtn, context.getString(R.string.btn_order_detail))
                    mTvRightBtn?.tag = 1
                }
            }
            // Each listener reads its button's tag when tapped, so it reports the code this bind
            // assigned to that button.
            mTvLeftBtn?.setOnClickListener { _ ->
                selectedListener?.onSelected(mTvLeftBtn.tag as Int, it)
            }
            mTvCenterBtn?.setOnClickListener { _ ->
                selectedListener?.onSelected(mTvCenterBtn.tag as Int, it)
            }
            mTvRightBtn?.setOnClickListener { _ ->
                selectedListener?.onSelected(mTvRightBtn.tag as Int, it)
            }
        }
    }

    /**
     * Accepts null, which clears the listener so button taps are ignored.
     */
    fun setMOnSelectedListener(listener: OnSelectedListener?) {
        selectedListener = listener
    }

    /**
     * Makes the same assignment as setMOnSelectedListener but accepts only a non-null listener.
     */
    fun onSelectedListener(listener: OnSelectedListener) {
        selectedListener = listener
    }

    fun setOnSubClickListener(listener: OnSubClickListener) {
        subClickListener = listener
    }

    /**
     * type is the tag code that setupButtons stored on the tapped button.
     */
    interface OnSelectedListener {
        fun onSelected(type: Int, bean: MallOrderListBean.ContentDTO)
    }

    interface OnSubClickListener {
        /**
         * position is the item's index within the order's items.
         */
        fun onSubClick(itemsDTO: MallOrderListBean.ContentDTO.ItemsDTO, position: Int)
    }
}

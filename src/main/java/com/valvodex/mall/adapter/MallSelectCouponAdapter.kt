/*
 * Lists coupons for an order and tracks which ones are chosen, either one at a time or up to a
 * limit. allSelect also sets how many of a single coupon to use. selectCoupon flips a coupon's
 * selectNum and rebuilds selectedCoupons from the data; if the limit is exceeded, it restores the
 * previous selection and returns without refreshing. allSelect picks how many of one coupon cover
 * the order amount and keeps selectedAmount in sync. selectCoupon only reports that amount to the
 * listener. convert draws each row's icon from selectNum.
 */
package com.valvodex.mall.adapter

import android.text.SpannableString
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.buildDiscountSpan
import com.base.module_common.extension.buildMoneySpan
import com.valvodex.mall.R
import com.valvodex.mall.activity.MallCouponSelectActivity
import com.valvodex.mall.viewmodels.CouponWrapBean
import com.valvodex.model.mall.request.ValvodexCouponsReqDto
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.orhanobut.logger.Logger
import kotlinx.coroutines.coroutineScope
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

class MallSelectCouponAdapter constructor(activity: MallCouponSelectActivity,var orderAmount: Double ,data: MutableList<CouponWrapBean>?) :
    BaseQuickAdapter<CouponWrapBean, BaseViewHolder>(R.layout.item_select_coupon_mall, data) {
    /**
     * Held weakly, so the adapter does not keep the activity reachable.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Snapshot of selectedCoupons taken before a multi-select toggle, used to roll back when the
     * limit is exceeded.
     */
    private val previousSelection = arrayListOf<ValvodexCouponsReqDto>()
    val selectedCoupons = arrayListOf<ValvodexCouponsReqDto>()
    /**
     * Running value of chosen coupons, changed only by allSelect and updateSelectedAmount;
     * selectCoupon passes it to the listener unchanged.
     */
    private var selectedAmount = 0.0
    var selectMode = 0 // 1 为单选，否则为最多可选数量
    var selectCount = 0


    /**
     * A null position, or one at or past the end of data, does nothing.
     */
    fun selectCoupon(position: Int?){
        position?.let { position ->
            if (data.isNotEmpty() && data.size > position){
                if (selectMode == 1) { //单选
                    // Cleared first, so deselecting the chosen coupon leaves the list empty.
                    selectedCoupons.clear()
                    try {
                        for (index in data.indices) {
                            data[index].run {
                                // Clicking the selected coupon deselects it. Clicking another
                                // selects it and zeroes every other row, so at most one row has
                                // selectNum 1.
                                if (index == position) {
                                    val number = `selectNum`
                                    if (number > 0) {
                                        `selectNum` = 0
                                        selectCount = 0
                                    } else {
                                        `selectNum` = 1
                                        selectCount = 1
                                        selectedCoupons.add(ValvodexCouponsReqDto(amount, couponId, selectNum))
                                    }
                                } else {
                                    selectNum = 0
                                }
                            }
                        }
                    } catch (exception:Exception) {
                        Logger.d(exception.toString())
                    }
                } else { //多选
                    previousSelection.clear()
                    previousSelection.addAll(selectedCoupons)
                    selectedCoupons.clear()
                    try {
                        for (index in data.indices) {
                            data[index].run {
                                if (index == position) {
                                    val number = `selectNum`
                                    if (number > 0) {
                                        `selectNum` = 0
                                    } else {
                                        `selectNum` = 1
                                    }
                                }
                                // Every coupon with selectNum above zero is re-added, so the list
                                // reflects all rows after the toggle, not just the clicked one.
                                if (`selectNum` > 0) {
                                    selectedCoupons.add(ValvodexCouponsReqDto(amount, couponId, selectNum))
                                }
                            }
                        }
                    } catch (exception:Exception) {
                        Logger.d(exception.toString())
                    }
                    // Example: with selectMode 3 and three coupons chosen, a fourth toggle makes
                    // the size 4 > 3, so the old three are restored.
                    if (selectedCoupons.size > selectMode) {
                        selectedCoupons.clear()
                        selectedCoupons.addAll(previousSelection)
                        try {
                            // Each row takes selectNum from the saved entry with the same
                            // couponId, or 0 when none matches, which undoes the toggle in the
                            // data.
                            data.forEach { couponWrapBean ->
                                var setToZero = false
                                selectedCoupons.forEach {
                                    if (couponWrapBean.couponId == it.couponId) {
                                        couponWrapBean.selectNum = it.useNum
                                        setToZero = true
                                    }
                                }
                                if (!setToZero) {
                                    couponWrapBean.selectNum = 0
                                }
                            }
                        }catch (exception:Exception){
                            Logger.d(exception.toString())
                        }
                        // Returns before notifyDataSetChanged and the listener, so an over-limit
                        // click changes nothing visible.
                        return
                    }
                }
                notifyDataSetChanged()
                amountChangeListener?.onAmountChanged(this, position, selectedAmount)
            }
        }
    }

    /**
     * Lets the caller overwrite the running total that allSelect adjusts and selectCoupon reports.
     */
    fun updateSelectedAmount(amount: Double) {
        selectedAmount = amount
    }

    interface OnAmountChangeListener {
        fun onAmountChanged(adapter: MallSelectCouponAdapter, position: Int, couponAmount: Double)
    }

    private var amountChangeListener :OnAmountChangeListener? = null

    fun setOnAmountChangeListener(listener:OnAmountChangeListener){
        this.amountChangeListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: CouponWrapBean) {
        holder.setText(R.id.tv_title_coupon,item.couponName)
        // Cash coupons show amount as money. Others are multiplied by 10 through BigDecimal built
        // from string forms, so 0.85 becomes exactly 8.5.
        val money = if (item.isCashCoupon()) {
            item.amount.buildMoneySpan(false)
        } else {
            val result = BigDecimal(item.amount.toString()).multiply(BigDecimal(10.toString()))
            val toDouble = result.toDouble()
            toDouble.buildDiscountSpan(false)
        }
        holder.setText(R.id.tv_money_coupon,money)
        holder.setText(R.id.tv_num_coupon, String.format(ContextCompatUtils.getString2(R.string.str_coupon_num), item.num))
        if (data.isNotEmpty() && data.size > holder.layoutPosition){
            // Icon state is read from data at the bound position, guarded by the range check
            // above.
            val imgRes = if (data[holder.layoutPosition].selectNum > 0) R.mipmap.icon_coupons_selected else R.mipmap.icon_coupons_unselect
            holder.setImageResource(R.id.iv_status,imgRes)
        }


    }

    /**
     * Toggles [item]: removes its previous selection of [lastNum] coupons from the selected amount or,
     * when it had none, selects as many as needed to cover the order amount.
     */
    suspend fun allSelect(lastNum: Int, item: CouponWrapBean) {
        // No child coroutines are launched, so the body runs in order and the call returns when it
        // finishes.
        coroutineScope {
            // Deduct the value of this coupon's previous selection from the selected amount
            var total = BigDecimal(selectedAmount.toString())
                .subtract(BigDecimal(lastNum.toString()).multiply(BigDecimal(item.amount.toString())))
            // Stays 0 when deselecting, which clears the coupon's selectNum below.
            var num = 0
            // Only select the coupon if it was not selected before
            if (lastNum == 0) {
                // Calculate the number of coupons needed to cover the remaining order amount
                num = BigDecimal(orderAmount.toString())
                    .subtract(BigDecimal(total.toString()))
                    .divide(BigDecimal(item.amount.toString()), 0, RoundingMode.CEILING)
                    .toDouble().toInt()
                    // Limit the number of coupons to the available quantity
                    .coerceAtMost(item.num)
                    // Ensure the number isn't negative
                    .coerceAtLeast(0)
                // Add the value of the newly selected coupons
                total = total.add(BigDecimal(num.toString()).multiply(BigDecimal(item.amount.toString())))
            }
            // Example: order 100, selected 30, amount 20, lastNum 0 gives ceil(70/20)=4 if
            // item.num allows, so the total is 110. With lastNum 2 and selected 50, the total is
            // 10 and num is 0.
            selectedAmount = total.toDouble()
            item.selectNum = num
        }
    }

}

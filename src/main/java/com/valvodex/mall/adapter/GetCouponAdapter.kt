/*
 * Shows each gift coupon with its value, name and per-user limit, plus a claim button whose color
 * and text depend on isUsed. Clicking the button goes to onCouponClicked. That method ignores used
 * coupons and otherwise passes the coupon and its row position to the listener set through
 * setListener. If no listener has been set, clicks do nothing.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.buildDiscountSpan
import com.base.module_common.extension.buildMoneySpan
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallGiftCoupon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.math.BigDecimal

class GetCouponAdapter(data: MutableList<MallGiftCoupon>?) :
    BaseQuickAdapter<MallGiftCoupon,
            BaseViewHolder>(R.layout.item_coupon_detail, data) {
    private var listener: CouponApplyListener? = null
    override fun convert(holder: BaseViewHolder, item: MallGiftCoupon) {
        item?.let { it ->
            var spanMoney:CharSequence? = ""
            // Cash coupons show amount as money. Other coupons multiply amount by ten through
            // BigDecimals built from strings, so 0.85 gives exactly 8.5 and not a binary rounding
            // result. Any exception leaves spanMoney as an empty string.
            try {
                if(it.isCashCoupon()){
                    spanMoney = it.amount?.buildMoneySpan(false)
                }else{
                    var mul: BigDecimal = BigDecimal((it.amount ?: 0.0).toString()).multiply(BigDecimal(10.0.toString()))
                    spanMoney = mul.toDouble().buildDiscountSpan(false)
                }
            }catch (e: Exception){

            }
            holder.setText(R.id.tv_money_coupon,spanMoney)
                .setText(R.id.tv_title_coupon, it.couponName)
                .setText(R.id.tv_num_coupon, String.format(ContextCompatUtils.getString2(R.string.str_coupon_num), it.perLimit))
            val tvGetCoupon = holder.getView<TextView>(R.id.tv_get_coupon)
            val viewBgCoupon = holder.getView<View>(R.id.view_bg_coupon)
            // The click handler is set on every bind, so it captures the coupon and holder of the
            // current binding.
            tvGetCoupon?.setSafeClick { view ->
                onCouponClicked(it, holder, view)
            }
            // Both branches set the color, the text and the background, so a recycled row never
            // keeps another coupon's state.
            if(it.isUsed == true){
                tvGetCoupon?.setTextColor(context.getColor(R.color.c_999999))
                tvGetCoupon?.text = ContextCompatUtils.getString2(R.string.str_got_coupon_detail)
                viewBgCoupon?.setBackgroundColor(context.getColor(R.color.c_FFD1B3))
            }else{
                tvGetCoupon?.setTextColor(context.getColor(R.color.c_FD6906))
                tvGetCoupon?.text = ContextCompatUtils.getString2(R.string.str_get_coupon_detail)
                viewBgCoupon?.setBackgroundColor(context.getColor(R.color.c_FD6906))
            }
        }
    }

    private fun onCouponClicked(coupon: MallGiftCoupon, holder: BaseViewHolder, it: TextView) {
        if (coupon?.isUsed == true) {
            return
        }
        // layoutPosition is read when the click happens, so it gives the row's position at that
        // moment.
        listener?.onCouponApply(coupon,holder.layoutPosition)
    }

    fun setListener(listener: CouponApplyListener) {
        this.listener = listener
    }

    interface CouponApplyListener {
        /**
         * 申领优惠券
         * @param bean
         */
        fun onCouponApply(bean: MallGiftCoupon, pos: Int)
    }
}

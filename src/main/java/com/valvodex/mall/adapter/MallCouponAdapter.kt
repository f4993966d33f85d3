/*
 * Binds a coupon card whose look depends on useState, which is shared by the whole list. A value
 * of 0 shows the available group with an expiry line in the strong color; any other value shows
 * the unavailable group in the pale color. The title gets a suffix chosen by useType. The amount
 * shows as money for cash coupons and as a scaled discount figure otherwise.
 */
package com.valvodex.mall.adapter

import android.text.SpannableString
import android.view.View
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.utils.TextUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.buildDiscountSpan
import com.base.module_common.extension.buildMoneySpan
import com.valvodex.mall.R
import com.valvodex.model.mall.MallValvodexCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.math.BigDecimal

/**
 * useState is a plain var, so changing it affects only rows bound afterwards unless the list is
 * redrawn.
 */
class MallCouponAdapter(data: MutableList<MallValvodexCouponBean>?, var useState: Int) :
    BaseQuickAdapter<MallValvodexCouponBean, BaseViewHolder>(R.layout.item_coupon_mall, data) {
    override fun convert(helper: BaseViewHolder, item: MallValvodexCouponBean) {
        if (item == null) return
        val color = if (useState==0) {
            helper.getView<Group>(R.id.gr_available_coupon).visibility = View.VISIBLE
            helper.getView<Group>(R.id.gr_unavailable_coupon).visibility = View.GONE
            val color = ContextCompatUtils.getColor(R.color.c_FD6906)
            helper.setText(
                R.id.tv_num_coupon,
                ContextCompatUtils.getString(R.string.str_coupon_num).format(item?.num)
            )
            // couponId 0 always reads as forever valid, whatever endTimestamp holds. Otherwise a
            // null or zero endTimestamp also reads as forever, and any other value is shown as
            // yyyy.MM.dd followed by the expiry text.
            if (item?.couponId == 0) {
                //永久有效
                helper.setText(
                    R.id.tv_expired_time_coupon,
                    ContextCompatUtils.getString(R.string.str_foever_time)
                )
            } else {

                if (item?.endTimestamp == null || item?.endTimestamp == 0L) {
                    helper.setText(
                        R.id.tv_expired_time_coupon,
                        ContextCompatUtils.getString(R.string.str_foever_time))
                }else{
                    helper.setText(
                        R.id.tv_expired_time_coupon,
                        DateTimeUtil.formatTime(item?.endTimestamp!!, "yyyy.MM.dd")
                            .toString() + ContextCompatUtils.getString(R.string.str_expired_time)
                    )
                }
            }
            color
        } else {
            helper.getView<Group>(R.id.gr_unavailable_coupon).visibility = View.VISIBLE
            helper.getView<Group>(R.id.gr_available_coupon).visibility = View.GONE
            val color = ContextCompatUtils.getColor(R.color.c_FFD1B3)
            helper.setText(
                R.id.tv_use_num_coupon,
                ContextCompatUtils.getString(R.string.str_coupon_num).format(item?.num)
            )
            color
        }
        // The if/else yields the chosen color, which then fills the card background in both
        // states.
        helper.setBackgroundColor(R.id.view_bg_coupon, color)
        var couponName = item?.couponName
        // useType 9 appends the all-goods text and 0 or 1 append the part-goods text. Any other
        // type, or an empty name, leaves the name unchanged.
        if (item?.useType == 9 && !TextUtils.isEmpty(couponName)) {
            couponName += ContextCompatUtils.getString(R.string.mall_all_goods_usable)
        }else if ((item?.useType == 0 || item?.useType == 1) && !TextUtils.isEmpty(couponName)) {
            couponName += ContextCompatUtils.getString(R.string.mall_part_goods_usable)
        }
        helper.setText(
            R.id.tv_title_coupon,
            couponName
        )

        var tvMoneyCoupon: SpannableString
        if (item?.isCashCoupon() == true) {
            // The !! throws if amount is null or no span comes back.
            tvMoneyCoupon = item?.amount?.buildMoneySpan(false)!!
            helper.setText(R.id.tv_money_coupon,tvMoneyCoupon)
        } else {
            // Non-cash amounts are scaled by ten through BigDecimal values built from strings, so
            // 0.85 becomes exactly 8.5 rather than a nearby binary value. A null amount becomes
            // the string "null", which BigDecimal rejects with NumberFormatException.
            val amountStr:String = item?.amount.toString()
            tvMoneyCoupon = BigDecimal(amountStr).multiply(BigDecimal(10.0.toString())).toDouble().buildDiscountSpan(false)!!
            helper.setText(R.id.tv_money_coupon,tvMoneyCoupon)
        }
    }
}

package com.valvodex.mall.adapter

import com.base.module_common.extension.formatMoneyString
import com.base.valvodex.utils.DateTimeUtil
import com.valvodex.mall.R
import com.valvodex.model.mall.MallValvodexCouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The coupon list of the coupon screen's list mode. state 1 and 2 show the choose circle, state 3
 * shows the claim button. A claimed row is removed by deleteItem once the claim went through.
 */
class MallCoureponSelectAdapter(data: MutableList<MallValvodexCouponBean>?, val state: Int = 1) :
    BaseQuickAdapter<MallValvodexCouponBean, BaseViewHolder>(R.layout.item_mall_coupon_select, data) {

    /**
     * The row whose claim is under way.
     */
    var claimPosition = -1

    private var stateArray: List<Int>? = null
    private var nameArray: List<String>? = null
    private var listArray: List<String>? = null
    private var timeArray: List<Long>? = null

    /**
     * Hands over the per-coupon arrays the view model fills; row i reads index i of each.
     */
    fun setOrderHasCouponId(stateArray: List<Int>, nameArray: List<String>, listArray: List<String>, timeArray: List<Long>) {
        this.stateArray = stateArray
        this.nameArray = nameArray
        this.listArray = listArray
        this.timeArray = timeArray
    }

    override fun convert(holder: BaseViewHolder, item: MallValvodexCouponBean) {
        val index = holder.layoutPosition - headerLayoutCount
        holder.setText(R.id.tv_listitem, nameArray?.getOrNull(index) ?: item.couponName)
            .setText(R.id.tv_coupon_used, listArray?.getOrNull(index) ?: item.useTypeDetail ?: "")
            .setText(R.id.tv_money_coupon, item.amount.formatMoneyString(false))
            .setText(R.id.tv_time_coupon, DateTimeUtil.formatDateOnly(timeArray?.getOrNull(index) ?: item.endTimestamp ?: 0L))
            .setGone(R.id.circle, state == 3)
            .setGone(R.id.tv_take, state != 3)
    }

    fun deleteItem() {
        if (claimPosition in data.indices) {
            nameArray = nameArray?.filterIndexed { i, _ -> i != claimPosition }
            listArray = listArray?.filterIndexed { i, _ -> i != claimPosition }
            timeArray = timeArray?.filterIndexed { i, _ -> i != claimPosition }
            removeAt(claimPosition)
        }
        claimPosition = -1
    }
}

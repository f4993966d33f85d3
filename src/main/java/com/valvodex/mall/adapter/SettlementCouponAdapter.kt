/*
 * Lists coupons at settlement and marks the selected ones by coupon id rather than by position.
 * setSelectedCoupons replaces the whole selection and rebinds all rows. convert asks isSelected to
 * pick each row's colors.
 */
package com.valvodex.mall.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.PreAddBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SettlementCouponAdapter(data: MutableList<PreAddBean.CouponsDTO?>?) :
    BaseQuickAdapter<PreAddBean.CouponsDTO?, BaseViewHolder>(R.layout.item_settlement_coupon, data) {

    /**
     * Keys are coupon ids; the shown code reads only the keys, never the values.
     */
    private val selectedCoupons = HashMap<Any, Any>()

    override fun convert(helper: BaseViewHolder, item: PreAddBean.CouponsDTO?) {
        val rootView = helper.getView<ConstraintLayout>(R.id.cl_root)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvRmb = helper.getView<TextView>(R.id.tv_rmb)
        // Selected coupons get a solid c_000000 background with c_ffffff price and currency text.
        // Others get the shape_rec_s1_2e707070_ffffff drawable with c_000000 text.
        if (isSelected(item)) {
            rootView?.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_000000))
        } else {
            rootView?.background =
                ContextCompatUtils.getDrawable(R.drawable.shape_rec_s1_2e707070_ffffff)
        }
        tvPrice?.text = (item?.amount).toString()
        tvPrice?.setTextColor(
            ContextCompatUtils.getColor(
                if (isSelected(item)) {
                    R.color.c_ffffff
                } else R.color.c_000000
            )
        )
        tvRmb?.setTextColor(
            ContextCompatUtils.getColor(
                if (isSelected(item)) {
                    R.color.c_ffffff
                } else R.color.c_000000
            )
        )
    }


    /**
     * A null item or a null id counts as unselected.
     */
    fun isSelected(item: PreAddBean.CouponsDTO?) = item?.id?.let { selectedCoupons.containsKey(it) } == true

    fun setSelectedCoupons(map: Map<out Any, Any>) {
        // Entries are copied, so later changes to the caller's map leave the selection unchanged
        // until this is called again.
        selectedCoupons.clear()
        selectedCoupons.putAll(map)
        notifyDataSetChanged()
    }
}

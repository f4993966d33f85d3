/*
 * Binds address records into item_my_address rows. Each row shows the name, the phone, one joined
 * address line and a default-address badge. A tap on the row's edit icon goes to the
 * OnSubViewClick listener registered through setOnSubViewClick, along with the record and the
 * row's position.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.TextView
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallAddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class MallMyAddressAdapter(data: MutableList<MallAddressBean>?) : BaseQuickAdapter<MallAddressBean, BaseViewHolder>(
    R.layout.item_my_address, data) {

    /**
     * Stays null until setOnSubViewClick is called, so edit taps before then do nothing.
     */
    private var subViewClickListener: OnSubViewClick? = null

    override fun convert(holder: BaseViewHolder, item: MallAddressBean) {
        item?.let {
            val mTvName = holder.getView<TextView>(R.id.tv_name_address)
            val mTvPhone = holder.getView<TextView>(R.id.tv_phone_address)
            val mTvContent = holder.getView<TextView>(R.id.tv_content_address)
            val mTvDefaultAddress = holder.getView<RoundTextView>(R.id.rtv_defaut_address)
            val mIvEdit = holder.getView<View>(R.id.iv_edit_address)
            mTvName.text = item.name
            mTvPhone.text = item.phone
            // The parts are joined with no separator, so province "A", city "B", region "C" and
            // detail "D" give "ABCD".
            mTvContent.text = item.province + item.city + item.region + item.detailAddress
            // A defaultStatus of 0 marks the default address. INVISIBLE hides the badge but keeps
            // its space in the layout.
            if (item.defaultStatus == 0) {
                mTvDefaultAddress.visibility = View.VISIBLE
            } else {
                mTvDefaultAddress.visibility = View.INVISIBLE
            }
            mIvEdit.setSafeClick {
                if (subViewClickListener != null) {
                    // layoutPosition is read when the tap happens, so it reflects the row's
                    // position at that moment rather than at bind time.
                    subViewClickListener!!.onSubViewClick(this, item, holder.layoutPosition)
                }
            }
        }
    }

    fun setOnSubViewClick(listener: OnSubViewClick) {
        subViewClickListener = listener
    }

    interface OnSubViewClick {
        fun onSubViewClick(adapter: MallMyAddressAdapter, item: MallAddressBean, position: Int)
    }
}

/*
 * Shows each address as a row with its name, phone, joined full address, a badge for the default
 * address, and a check icon when the address id equals the selected id. The selected id comes from
 * the constructor and can be replaced with setSelectedId.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.ImageView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallAddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

/**
 * 订单地址管理页面使用的地址适配器，支持选中效果
 */
class MallAddressFromOrderAdapter(data: MutableList<MallAddressBean?>?, selectId: Long?) :
    BaseQuickAdapter<MallAddressBean?, BaseViewHolder>(R.layout.item_address_from_order, data) {
    private  var selectedId: Long? = selectId

    override fun convert(helper: BaseViewHolder, item: MallAddressBean?) {
        item?.let {
            helper.setText(R.id.tv_name_address,item.name)
            helper.setText(R.id.tv_phone_address,item.phone)
            helper.setText(R.id.tv_content_address,item.province+item.city+item.region+item.detailAddress)
            val view = helper.getView<RoundTextView>(R.id.rtv_defaut_address)
            // A defaultStatus of 0 marks the default address; the badge colours are set again on
            // every bind. INVISIBLE rather than GONE keeps the badge's space in the row.
            if (item.defaultStatus == 0){
                view.visibility = View.VISIBLE
                view.delegate?.setStrokeColor(context.resources.getColor(R.color.c_FD6906))
                view.delegate?.setBackgroundColor(context.resources.getColor(R.color.c_FD6906))
                view.setTextColor(context.resources.getColor(R.color.c_ffffff))
            }else{
                view.visibility = View.INVISIBLE
            }
            // With no selected id, the check icon is not set here, so it keeps the layout's image
            // or the one set when the view was last bound.
            if(selectedId != null) {
                if (selectedId == item.id) {
                    helper.getView<ImageView>(R.id.iv_check_address).setImageResource(R.mipmap.ic_checked_address)
                } else {
                    helper.getView<ImageView>(R.id.iv_check_address).setImageResource(R.mipmap.ic_uncheck_address)
                }
            }
        }
    }

    /**
     * 更新选中 id
     */
    public fun setSelectedId(id: Long?) {
        // Only stores the id; rows show the new selection the next time they are bound.
        selectedId = id
    }
}

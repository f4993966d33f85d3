/*
 * Binds each menu entry's name and icon, falling back to resource 0 when img is null.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallMeUIBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallMeOtherAdapter(data: MutableList<MallMeUIBean>?) :
    BaseQuickAdapter<MallMeUIBean, BaseViewHolder>(R.layout.item_mall_me_other, data) {

    override fun convert(helper: BaseViewHolder, item: MallMeUIBean) {
        helper.setText(R.id.tv_title_mall_me, item?.name)
            .setImageResource(R.id.iv_logo, item?.img ?: 0)
        // The top divider is hidden on every row, including the first.
        helper.setVisible(R.id.view_top_divider,false)
    }
}

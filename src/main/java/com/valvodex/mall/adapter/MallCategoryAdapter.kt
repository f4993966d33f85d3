/*
 * Lists the child categories of a MallCategoryBean by writing each child's name into tv_name of
 * item_mall_category; a null item passes null to setText.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallCategoryAdapter (data:MutableList<MallCategoryBean.CategorysDTO.ChildDTO?>?):
    BaseQuickAdapter<MallCategoryBean.CategorysDTO.ChildDTO?,BaseViewHolder>(R.layout.item_mall_category,data){

    override fun convert(helper: BaseViewHolder, item: MallCategoryBean.CategorysDTO.ChildDTO?) {

        helper.setText(R.id.tv_name,item?.name)
    }
}

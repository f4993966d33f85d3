/*
 * Writes each string into tv_name, using an empty string for null, and passes layout id 0 to the
 * base adapter.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CategoryPopularSearchAdapter protected constructor() :
    BaseQuickAdapter<String, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: String) {

        helper.setText(R.id.tv_name, item?:"")
    }

}

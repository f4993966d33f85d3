/*
 * Binds each Pca entry to a row by putting its name into the single title view of the item layout.
 */
package com.valvodex.mall.adapter

import com.valvodex.mall.R
import com.valvodex.model.mall.Pca
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallPcaAdapter(data: MutableList<Pca>?) : BaseQuickAdapter<Pca, BaseViewHolder>(R.layout.item_pca, data) {
    override fun convert(helper: BaseViewHolder, item: Pca) {
        item?.let {
            helper.setText(R.id.tv_title_pca_address,it.name)
        }
    }
}

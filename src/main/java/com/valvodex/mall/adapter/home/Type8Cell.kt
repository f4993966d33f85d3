/*
 * Binds a single-image row from the first data entry: its pic goes into iv via Glide, and a click
 * on iv calls jumpByDataItem with that entry. Empty or null data, or a null activity, leaves the
 * view untouched.
 */
package com.valvodex.mall.adapter.home

import android.widget.ImageView
import com.base.baseus.base.BaseActivity
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class Type8Cell : MallHomeCell() {
    override fun getLayout(): Int = R.layout.item_mall_home_type_bottom
    override fun getType(): Int = 8

    override fun bind(
        holder: BaseViewHolder,
        item: MultiItemEntity,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        val bean = item as MallHomeInternalBean
        val iv: ImageView = holder.getView(R.id.iv)

        bean.data?.let {
            // An empty list is mapped to null so the return below fires, which keeps info[0] from
            // indexing an empty list.
            val info = if (it.isEmpty()) {
                null
            } else {
                it
            }
            info ?: return
            activity ?: return
            Glide.with(activity).load(info[0]?.pic).apply(imageOptions).into(iv)
            iv.setTriggerClick {
                jumpByDataItem(info[0])
            }
        }

    }
}

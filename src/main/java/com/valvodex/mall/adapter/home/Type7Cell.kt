/*
 * Binds a single-image row: the first data entry's pic is loaded into the tv_new_user view, and a
 * click on it calls jumpByDataItem with that entry. Unlike Type6Cell, it does not call
 * bindTitleAndIcons.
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

class Type7Cell : MallHomeCell() {
    override fun getLayout(): Int = R.layout.item_mall_home_type_more
    override fun getType(): Int = 7

    override fun bind(
        holder: BaseViewHolder,
        item: MultiItemEntity,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        val bean = item as MallHomeInternalBean
        val iv_new_user: ImageView = holder.getView(R.id.tv_new_user)
        bean.data?.let {
            // Mapping empty to null lets the return below skip the row, which also keeps info[0]
            // in range.
            val info = if (it.isEmpty()) {
                null
            } else {
                it
            }
            info ?: return
            activity ?: return
            // The entry itself may be null, in which case Glide gets a null model.
            Glide.with(activity).load(info[0]?.pic).apply(imageOptions).into(iv_new_user)

            iv_new_user.setTriggerClick {
                jumpByDataItem(info[0])
            }
        }
    }
}

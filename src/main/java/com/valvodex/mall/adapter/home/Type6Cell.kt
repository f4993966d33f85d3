/*
 * Binds a five-image home feed row. It first binds the title and icons from the bean. It then
 * loads the pic of data entries 0 to 4 into five image views with Glide, and wires each view's
 * click to jumpByDataItem with the same entry. Empty or null data, or a null activity, ends the
 * bind before any image is loaded or click is set.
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

class Type6Cell : MallHomeCell() {
    override fun getLayout(): Int = R.layout.item_mall_home_type_6
    override fun getType(): Int = 6

    override fun bind(
        holder: BaseViewHolder,
        item: MultiItemEntity,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        // The cast throws for any item that is not a MallHomeInternalBean.
        val bean = item as MallHomeInternalBean
        bindTitleAndIcons(bean, holder, bean, activity)
        val iv_find_1: ImageView = holder.getView(R.id.iv_find_1)
        val iv_find_2: ImageView = holder.getView(R.id.iv_find_2)
        val iv_find_3: ImageView = holder.getView(R.id.iv_find_3)
        val iv_find_4: ImageView = holder.getView(R.id.iv_find_4)
        val iv_find_5: ImageView = holder.getView(R.id.iv_find_5)
        bean.data?.let {
            // An empty list is turned into null, so the elvis return below treats it like missing
            // data.
            val info = if (it.isEmpty()) {
                null
            } else {
                it
            }
            info ?: return
            activity ?: return
            // Slots 1 to 5 read entries 0 to 4 in order. A missing or null entry passes a null
            // model to Glide.
            Glide.with(activity).load(info.getOrNull(0)?.pic).apply(imageOptions).into(iv_find_1)
            Glide.with(activity).load(info.getOrNull(1)?.pic).apply(imageOptions).into(iv_find_2)
            Glide.with(activity).load(info.getOrNull(2)?.pic).apply(imageOptions).into(iv_find_3)
            Glide.with(activity).load(info.getOrNull(3)?.pic).apply(imageOptions).into(iv_find_4)
            Glide.with(activity).load(info.getOrNull(4)?.pic).apply(imageOptions).into(iv_find_5)

            // Clicks use getOrNull like the loads, so a tap on a slot with no entry passes null to
            // jumpByDataItem. With three entries, taps on slots 4 and 5 pass null.
            iv_find_1.setTriggerClick {
                jumpByDataItem(info.getOrNull(0))
            }

            iv_find_2.setTriggerClick {
                jumpByDataItem(info.getOrNull(1))
            }

            iv_find_3.setTriggerClick {
                jumpByDataItem(info.getOrNull(2))
            }

            iv_find_4.setTriggerClick {
                jumpByDataItem(info.getOrNull(3))
            }

            iv_find_5.setTriggerClick {
                jumpByDataItem(info.getOrNull(4))
            }
        }
    }
}

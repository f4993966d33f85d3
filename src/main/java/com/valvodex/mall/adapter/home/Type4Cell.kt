/*
 * Binds a row whose first image shows the item's backgroundPic and whose second and third images
 * show data entries 0 and 1. Only the second and third images get tap handlers, each sending its
 * entry to jumpByDataItem. All work after the title block happens inside activity?.run, so a null
 * activity binds nothing more.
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

class Type4Cell : MallHomeCell() {
    companion object {
        fun clickFirstItem(
            instance: Type4Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            instance.jumpByDataItem(data[0])
        }

        fun clickSecondItem(
            instance: Type4Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            // Reads index 1 directly; bind attaches this listener only when the list has more than
            // one entry.
            instance.jumpByDataItem(data[1])
        }

    }

    override fun getLayout() = R.layout.item_mall_home_type_4

    override fun getType() = 4

    override fun bind(
        helper: BaseViewHolder,
        item: MultiItemEntity,
        adapter: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        val item = item as MallHomeInternalBean
        bindTitleAndIcons(item, helper, item, activity)
        val image1 = helper.getView<ImageView>(R.id.iv_find_1)
        val image2 = helper.getView<ImageView>(R.id.iv_find_2)
        val image3 = helper.getView<ImageView>(R.id.iv_find_3)
        activity?.run {
            // The background loads even when data is null or empty, and image1 gets no click
            // handler here.
            Glide.with(this).load(item.backgroundPic)
                .apply(imageOptions)
                .into(image1)
            val data = item.data
            if (data != null && data.isNotEmpty()) {
                Glide.with(this).load(data[0]?.pic)
                    .apply(imageOptions)
                    .into(image2)
                image2.setTriggerClick {
                    clickFirstItem(this@Type4Cell, data, it)
                }
                // Example: a one-entry list fills image2 only, and image3 keeps whatever image and
                // listener an earlier bind gave it.
                if (data.size > 1) {
                    Glide.with(this).load(data[1]?.pic)
                        .apply(imageOptions)
                        .into(image3)
                    image3.setTriggerClick {
                        clickSecondItem(this@Type4Cell, data, it)
                    }
                }


            }
        }
    }
}

/*
 * Binds a four-image row: the title and icon block first, then one picture per image view from
 * data entries 0 to 3. Each image has a tap handler that passes its entry to jumpByDataItem
 * through a companion helper. Images and handlers are set only when the list is non-empty and an
 * activity is present. Index 0 is read directly, while indices 1 to 3 go through getOrNull, so a
 * shorter list yields null for the missing slots.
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

class Type5Cell : MallHomeCell() {

    companion object {

        fun clickFirstItem(
            instance: Type5Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            // bind registers this only after confirming that the list is non-empty, so index 0
            // exists.
            instance.jumpByDataItem(data[0])
        }

        fun clickSecondItem(
            instance: Type5Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            instance.jumpByDataItem(data.getOrNull(1))
        }

        fun clickThirdItem(
            instance: Type5Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            instance.jumpByDataItem(data.getOrNull(2))
        }

        fun clickFourthItem(
            instance: Type5Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            // Example: with a two-entry list, a tap on the fourth image passes null here.
            instance.jumpByDataItem(data.getOrNull(3))
        }

    }

    override fun getLayout() = R.layout.item_mall_home_type_5

    override fun getType() = 5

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
        val image4 = helper.getView<ImageView>(R.id.iv_find_4)
        val data = item.data
        // Indices 0 to 3 are read, one per image; missing entries load nothing, and entries
        // themselves may be null.
        if (data != null && data.isNotEmpty()) {
            // All four loads share imageOptions, so every image gets the same request options.
            activity?.run {
                Glide.with(this).load(data[0]?.pic)
                    .apply(imageOptions)
                    .into(image1)
                Glide.with(this).load(data.getOrNull(1)?.pic)
                    .apply(imageOptions)
                    .into(image2)
                Glide.with(this).load(data.getOrNull(2)?.pic)
                    .apply(imageOptions)
                    .into(image3)
                Glide.with(this).load(data.getOrNull(3)?.pic)
                    .apply(imageOptions)
                    .into(image4)
                // Unlike Type3Cell, these listeners are set inside activity?.run, so a null
                // activity leaves all four images without new handlers.
                image1.setTriggerClick {
                    clickFirstItem(this@Type5Cell, data, it)
                }
                image2.setTriggerClick {
                    clickSecondItem(this@Type5Cell, data, it)
                }
                image3.setTriggerClick {
                    clickThirdItem(this@Type5Cell, data, it)
                }
                image4.setTriggerClick {
                    clickFourthItem(this@Type5Cell, data, it)
                }
            }

        }
    }
}

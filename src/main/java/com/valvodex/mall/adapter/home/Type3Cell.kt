/*
 * Binds a three-image row: first a shared title and icon block, then one picture per image view
 * from data entries 0, 1 and 2. Each image view gets a listener that forwards its own entry to
 * jumpByDataItem through a companion helper. Index 0 is read directly while 1 and 2 use getOrNull,
 * so only a non-empty list reaches this code.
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

class Type3Cell : MallHomeCell() {

    companion object {
        fun clickFirstItem(
            instance: Type3Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            // bind attaches this listener only after checking that the list is non-empty, so index
            // 0 exists.
            instance.jumpByDataItem(data[0])
        }

        fun clickSecondItem(
            instance: Type3Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            // With a one-entry list, this passes null to jumpByDataItem.
            instance.jumpByDataItem(data.getOrNull(1))
        }

        fun clickThirdItem(
            instance: Type3Cell,
            data: List<MallHomeInternalBean.DataDTO?>,
            it: ImageView
        ) {
            instance.jumpByDataItem(data.getOrNull(2))
        }
    }

    override fun getLayout() = R.layout.item_mall_home_type_3

    override fun getType() = 3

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
        val data = item.data
        // Indices 0 to 2 are read, one per image; missing entries are treated like null entries,
        // and entries themselves may be null.
        if (data != null && data.isNotEmpty()) {
            activity?.run {
                // Each load applies the shared imageOptions, so all three images get the same
                // request options.
                Glide.with(this).load(data[0]?.pic)
                    .apply(imageOptions)
                    .into(image1)
                Glide.with(this).load(data.getOrNull(1)?.pic)
                    .apply(imageOptions)
                    .into(image2)
                Glide.with(this).load(data.getOrNull(2)?.pic)
                    .apply(imageOptions)
                    .into(image3)
            }
            // The listeners are set outside activity?.run, so taps are wired even when no activity
            // is given and the images stay unloaded.
            image1.setTriggerClick {
                clickFirstItem(this@Type3Cell, data, it)
            }
            image2.setTriggerClick {
                clickSecondItem(this@Type3Cell, data, it)
            }
            image3.setTriggerClick {
                clickThirdItem(this@Type3Cell, data, it)
            }

        }
    }
}

/*
 * Binds each category child entry to an item_category_list row, putting its name into tv_name and
 * loading its icon into iv_logo with Glide. One RequestOptions is built on the first bind and
 * reused for every later row. It decodes as RGB_565 and shows the same banner placeholder while
 * loading and when loading fails.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CategoryListAdapter(data: MutableList<MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO>?) :
        BaseQuickAdapter<MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO, BaseViewHolder>(R.layout.item_category_list, data) {
    private var requestOptions: RequestOptions? = null
    override fun convert(helper: BaseViewHolder, item: MallCategoryBean.CategorysDTO.ChildDTO.ChildInnerDTO) {
        helper.setText(R.id.tv_name, item?.name)
        // The options are built only once per adapter instance, and the requestOptions!! below
        // depends on this check having run first.
        if (requestOptions == null) {
            requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_banner_place_holder)
                .error(R.mipmap.icon_banner_place_holder)
        }
        item?.let {
            Glide.with(context).load(it.icon).apply(requestOptions!!)
                .into(helper.getView<ImageView>(R.id.iv_logo))
        }
    }

}
